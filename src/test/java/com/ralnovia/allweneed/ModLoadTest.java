/*
 * Starts one server and checks what loading the mod leaves behind: the registered features in
 * their order, the flight effect in class_7923.field_41174 under its key, a config file written
 * into the world, and a working packet get command from the console.
 */
package com.ralnovia.allweneed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnovia.allweneed.feature.AwnFeature;
import com.ralnovia.allweneed.feature.FeatureRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadTest {
    @TempDir
    Path world;

    @Test
    void loadsFeaturesEffectAndAnswersPacketGet() throws Exception {
        MinecraftServer server = TestHost.start(world);

        assertEquals(List.of("all_we_need:flight", "all_we_need:packet_limits"),
            FeatureRegistry.features().stream().map(AwnFeature::id).map(Object::toString).toList());
        // The lookup by key must return the very object held in FLIGHT_EFFECT, not just an equal
        // one.
        assertSame(AllWeNeed.FLIGHT_EFFECT, class_7923.field_41174.method_46747(AllWeNeed.FLIGHT_EFFECT_KEY).value());
        assertEquals("all_we_need:flight", AllWeNeed.FLIGHT_EFFECT_KEY.location().toString());
        // The test never writes this file, so its presence shows that starting the server created
        // it.
        assertTrue(Files.exists(world.resolve("serverconfig/all_we_need.json")));

        class_2168 console = server.consoleSource();
        assertEquals(1, server.runCommand(console, "all_we_need packet get chat"));
        // Chat starts on its default limit of 20 per second.
        assertEquals(List.of("Chat: Default, limit 20 per second"), console.messages.stream().map(class_2561::getString).toList());
        server.stop();
    }
}
