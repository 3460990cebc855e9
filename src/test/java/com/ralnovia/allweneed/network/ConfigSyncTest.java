/*
 * Checks config sync between the server and clients. Joining pushes the config with a per-player
 * edit flag, and an accepted save writes the file and is broadcast to other clients. Refused
 * saves, failed reloads and requests are answered with result payloads or a fresh sync.
 * ClientConfigState and ClientNetworking are used through static calls, and the assertions read
 * what each client object received.
 */
package com.ralnovia.allweneed.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnovia.allweneed.TestHost;
import com.ralnovia.allweneed.client.ClientConfigState;
import com.ralnovia.allweneed.client.ClientNetworking;
import com.ralnovia.allweneed.config.PacketLimitMode;
import com.ralnovia.allweneed.config.PacketLimitRule;
import com.ralnovia.allweneed.config.ServerConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigSyncTest {
    @TempDir
    Path world;

    @Test
    void syncsOnJoinSavesAndBroadcasts() throws Exception {
        MinecraftServer server = TestHost.start(world);
        class_310 other = new class_310(), editor = new class_310();
        server.join("Op", 2, 0, editor);
        // Op joined with 2, the file's default editLevel, so the cached config allows editing.
        assertTrue(ClientConfigState.hasConfig() && ClientConfigState.canEdit());
        // This copy is edited below and sent back as JSON through saveConfig.
        ServerConfig edited = ClientConfigState.copy();
        server.join("Guest", 0, 0, other);
        // The guest's first payload is its own sync, with canEdit false.
        assertFalse(((ConfigSyncPayload) other.received.get(0)).canEdit());

        var chat = edited.packetLimits().rule(PacketLimitRule.CHAT);
        chat.mode = PacketLimitMode.CUSTOM;
        chat.limit = 7;
        assertTrue(ClientNetworking.saveConfig(edited.toJson()));
        assertTrue(Files.readString(world.resolve("serverconfig/all_we_need.json")).contains("\"limit\": 7"));
        // The saved config is broadcast, so the guest's second payload carries limit 7.
        ConfigSyncPayload sync = (ConfigSyncPayload) other.received.get(1);
        assertEquals(7, ServerConfig.fromJson(sync.json()).packetLimits().rule(PacketLimitRule.CHAT).limit);
        assertEquals(List.of("Configuration updated"), text(editor.field_1724.actionBar));
        class_2168 console = server.consoleSource();
        server.runCommand(console, "all_we_need packet get chat");
        assertEquals(List.of("Chat: Custom, limit 7 per second"), text(console.messages));
        server.stop();
    }

    @Test
    void refusesInvalidAndUnpermittedEditsAndResyncsOnRequest() throws Exception {
        MinecraftServer server = TestHost.start(world);
        Path file = world.resolve("serverconfig/all_we_need.json");
        String before = Files.readString(file);
        class_310 guest = new class_310();
        server.join("Guest", 0, 0, guest);
        // A save and a reload from a level-0 player are both refused with action-bar messages,
        // leaving the guest with 3 payloads.
        ClientNetworking.saveConfig("{\"permissions\":{\"editLevel\":4}}");
        ClientNetworking.reloadConfig();
        assertEquals(List.of("You do not have permission to edit AWN configuration",
            "You do not have permission to reload AWN configuration"), text(guest.field_1724.actionBar));
        assertEquals(3, guest.received.size());
        guest.disconnect();
        // Disconnecting forgets the cached config.
        assertFalse(ClientConfigState.hasConfig());

        class_310 op = new class_310();
        class_3222 player = server.join("Op", 2, 0, op);
        // A JSON array is refused before anything is written.
        ClientNetworking.saveConfig("[]");
        assertEquals(before, Files.readString(file));
        // The broken file makes reload fail; the request after it gets a sync equal to the first
        // one, since the failed reload left the live config as it was.
        Files.writeString(file, "{");
        ClientNetworking.reloadConfig();
        ClientNetworking.requestConfig();
        String failed = "Could not reload configuration: Configuration is not valid JSON";
        var sync = op.received.get(0);
        assertEquals(List.of(sync, new ConfigResultPayload(false, "Invalid configuration: Configuration must be a JSON object"),
            new ConfigResultPayload(false, failed), sync), op.received);
        // The reload failure also reaches the player's chat.
        assertEquals(List.of(failed), text(player.chat));
        server.stop();
    }

    private static List<String> text(List<class_2561> messages) {
        return messages.stream().map(class_2561::getString).toList();
    }
}
