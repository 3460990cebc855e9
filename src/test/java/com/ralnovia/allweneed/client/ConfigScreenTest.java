/*
 * Drives the config screen from a client object attached to a test server. F10 either opens the
 * screen from a config the client already holds or asks the server for it. Edits made on the
 * screen are saved into the world's config file, and the screen follows edit rights and forgets
 * pending state on disconnect. pressF10 ticks the client after the key so any screen exists before
 * it returns.
 */
package com.ralnovia.allweneed.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnovia.allweneed.TestHost;
import com.ralnovia.allweneed.config.FlightMode;
import com.ralnovia.allweneed.config.PacketLimitMode;
import com.ralnovia.allweneed.config.PacketLimitRule;
import com.ralnovia.allweneed.config.PacketLimitsConfig;
import com.ralnovia.allweneed.config.ServerConfig;
import com.ralnovia.allweneed.network.ConfigReloadPayload;
import com.ralnovia.allweneed.network.ConfigRequestPayload;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ClientLevel;
import net.minecraft.LocalPlayer;
import net.minecraft.class_2817;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class ConfigScreenTest {
    @TempDir
    Path world;

    private static YetAnotherConfigLib.Screen pressF10(class_310 client) {
        client.pressKey(GLFW.GLFW_KEY_F10);
        client.tick();
        // A null field_1755 casts to null, which the tests read as no screen opening.
        return (YetAnotherConfigLib.Screen) client.field_1755;
    }

    /** Presses F10 on a client thread of its own, so the server answers the request on its next tick. */
    private static void pressF10OffThread(class_310 client) throws InterruptedException {
        // pressF10's result is dropped; the caller reads field_1755 only after the server has
        // ticked.
        Thread thread = new Thread(() -> pressF10(client));
        thread.start();
        thread.join();
    }

    private static Object lastSent(class_3222 player) {
        List<Object> handled = player.connection.handled;
        // Fails unless the last handled packet is a class_2817; it returns the payload carried
        // inside.
        return ((class_2817) handled.get(handled.size() - 1)).payload();
    }

    @Test
    void f10OpensSyncedScreenSavesAndReloads() throws Exception {
        MinecraftServer server = TestHost.start(world);
        class_310 client = new class_310();
        // Joining with the client delivers the config on join, so F10 opens at once without
        // sending a request.
        class_3222 alex = server.join("Alex", 2, 0, client);

        YetAnotherConfigLib.Screen screen = pressF10(client);
        assertTrue(alex.connection.handled.isEmpty());
        assertEquals(List.of("core", "flight", "packet_limits"),
            screen.categories().stream().map(c -> c.name().key().substring(28)).toList());
        screen.option("screen.all_we_need.flight.mode").requestSet(FlightMode.PERMANENT);
        screen.option("screen.all_we_need.packet.rule.chat.mode").requestSet(PacketLimitMode.CUSTOM);
        screen.option("screen.all_we_need.packet.rule.chat.limit").requestSet(7);
        // Saving writes the edits to the world's file and the server confirms on the action bar.
        screen.save();

        ServerConfig saved = ServerConfig.fromJson(Files.readString(world.resolve("serverconfig/all_we_need.json")));
        PacketLimitsConfig.Rule chat = saved.packetLimits().rule(PacketLimitRule.CHAT);
        assertEquals(FlightMode.PERMANENT, saved.flight().mode);
        assertEquals(PacketLimitMode.CUSTOM, chat.mode);
        assertEquals(7, chat.limit);
        assertEquals("Configuration updated", client.field_1724.actionBar.get(0).getString());

        // The reload button sends ConfigReloadPayload and closes the screen; reopening still shows
        // PERMANENT.
        screen.press((ButtonOption) screen.option("screen.all_we_need.reload"));
        assertInstanceOf(ConfigReloadPayload.class, lastSent(alex));
        assertNull(client.field_1755);
        assertEquals(FlightMode.PERMANENT, pressF10(client).option("screen.all_we_need.flight.mode").pendingValue());
        server.stop();
    }

    @Test
    void waitsForSyncShowsReadOnlyAndForgetsOnDisconnect() throws Exception {
        MinecraftServer server = TestHost.start(world);
        class_310 client = new class_310();
        class_3222 alex = server.join("Alex", 2);
        // Connecting after joining means nothing was pushed, so F10 has to send a request.
        client.connect(alex);
        pressF10OffThread(client);
        assertInstanceOf(ConfigRequestPayload.class, lastSent(alex));
        assertNull(client.field_1755);
        // The server answers the request on this tick, and the answer opens the screen.
        server.tick();
        assertInstanceOf(YetAnotherConfigLib.Screen.class, client.field_1755);
        client.disconnect();

        // A pending open dropped by a disconnect stays dropped when the next server syncs.
        client.connect(server.join("Cy", 2));
        pressF10OffThread(client);
        // Disconnecting before the server answers discards the pending open.
        client.disconnect();
        server.tick();
        class_3222 bob = server.join("Bob", 0, 0, client);
        assertNull(client.field_1755);

        YetAnotherConfigLib.Screen screen = pressF10(client);
        // Bob joined with 0, so every option is unavailable and saving sends nothing.
        screen.categories().forEach(c -> c.groups().forEach(g -> g.options().forEach(o -> assertFalse(o.available()))));
        screen.save();
        assertTrue(bob.connection.handled.isEmpty());
        client.disconnect();

        // The cached config is gone, and a server without the mod has no channel to ask.
        client.field_1724 = new LocalPlayer();
        client.field_1687 = new ClientLevel();
        // A fresh player and level have no mod channel, so no screen opens and the player gets the
        // server_missing key.
        assertNull(pressF10(client));
        assertEquals("message.all_we_need.server_missing", client.field_1724.actionBar.get(0).key());
        server.stop();
    }
}
