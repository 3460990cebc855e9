/*
 * Exercises the all_we_need command tree on one server. It covers reading a rule as a level-0
 * player, setting rules as an operator and from the console, and refusals for bad values or
 * unknown rule names that leave the file untouched. It also covers reload picking up a raised edit
 * level, a broken file and a missing one. Player commands enter as chat command packets, and each
 * helper returns the last message its source received.
 */
package com.ralnovia.allweneed.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.ralnovia.allweneed.AllWeNeed;
import com.ralnovia.allweneed.TestHost;
import com.ralnovia.allweneed.config.PacketLimitMode;
import com.ralnovia.allweneed.config.PacketLimitRule;
import com.ralnovia.allweneed.config.PacketLimitsConfig;
import com.ralnovia.allweneed.config.ServerConfig;
import com.ralnovia.allweneed.server.PacketLimitController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ServerboundChatCommandPacket;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AwnCommandsTest {
    @TempDir
    Path world;

    private static String send(class_3222 player, String line) {
        player.connection.connection.method_10770(null, new ServerboundChatCommandPacket(line));
        // Fails if the command produced no chat message.
        return last(player.chat);
    }

    private static String console(MinecraftServer server, String line) throws Exception {
        class_2168 source = server.consoleSource();
        server.runCommand(source, line);
        return last(source.messages);
    }

    private static String last(List<class_2561> texts) {
        return texts.get(texts.size() - 1).getString();
    }

    private static PacketLimitsConfig.Rule chat() {
        // Reads the live config, not the file, so it shows what the server keeps using after a
        // failed reload.
        return AllWeNeed.serverConfigManager().get().packetLimits().rule(PacketLimitRule.CHAT);
    }

    @Test
    void getSetRejectRefuseAndReload() throws Exception {
        MinecraftServer server = TestHost.start(world);
        Path file = world.resolve("serverconfig/all_we_need.json");
        try {
            class_3222 guest = server.join("Guest", 0);
            class_3222 op = server.join("Op", 3);
            // Getting a rule works for a player joined with level 0; both the return value and the
            // reply are checked.
            assertEquals(1, server.runCommand(class_2168.of(guest), "all_we_need packet get movement"));
            assertEquals("Movement: Default, limit 20 per tick", last(guest.chat));
            assertEquals("Packet limits updated", send(op, "all_we_need packet set chat custom 5"));
            PacketLimitsConfig.Rule saved = ServerConfig.fromJson(Files.readString(file)).packetLimits().rule(PacketLimitRule.CHAT);
            assertEquals(PacketLimitMode.CUSTOM, saved.mode);
            assertEquals(5, saved.limit);
            // A custom chat limit stops the vanilla rule from applying to chat.
            assertFalse(PacketLimitController.usesVanillaRule(PacketLimitRule.CHAT));
            // The guest is not offered the set branch at all, so the parser reports an unknown
            // command.
            assertTrue(send(guest, "all_we_need packet set chat unlimited").startsWith("Unknown or incomplete command"));

            String text = Files.readString(file);
            // Movement allows at most 1000, so 1001 gets a reply, while 100001 for chat is refused
            // by the argument parser with an exception.
            assertEquals("That limit is too high; the most this rule allows is 1000", console(server, "all_we_need packet set movement custom 1001"));
            assertThrows(CommandSyntaxException.class, () -> console(server, "all_we_need packet set chat custom 100001"));
            assertEquals("Unknown packet limit rule: jump", console(server, "all_we_need packet get jump"));
            // None of the refused commands changed the file.
            assertEquals(text, Files.readString(file));

            // Raising editLevel to 4 shuts out the level-3 operator after reload, while the server
            // owner may still edit.
            Files.writeString(file, text.replace("\"editLevel\": 2", "\"editLevel\": 4"));
            assertEquals("All We Need configuration reloaded", console(server, "all_we_need reload"));
            assertTrue(send(op, "all_we_need packet set chat unlimited").startsWith("Unknown or incomplete command"));
            server.setOwner(guest);
            assertEquals("Packet limits updated", send(guest, "all_we_need packet set chat unlimited"));

            // A file that is not valid JSON makes reload fail, and the last good config stays
            // live, here chat UNLIMITED.
            Files.writeString(file, "{");
            assertTrue(console(server, "all_we_need reload").startsWith("Could not reload configuration: "));
            assertEquals(PacketLimitMode.UNLIMITED, chat().mode);
            Files.delete(file);
            assertEquals("Configuration file is missing", console(server, "all_we_need reload"));
        } finally {
            server.stop();
        }
    }
}
