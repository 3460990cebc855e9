/*
 * Checks the packet-limit feature on a live server. Limits are changed through the console
 * command, packets enter through each player's connection, and results are read from what the
 * connection handled, sent or acknowledged, the action bar, the kick reason and the error output.
 * start() redirects System.err before the server starts so logged() can count warnings, and stop()
 * restores it. Each test gets its own server and world.
 */
package com.ralnovia.allweneed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestions;
import com.ralnovia.allweneed.network.ConfigRequestPayload;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ServerboundChatCommandPacket;
import net.minecraft.ServerboundChatPacket;
import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2626;
import net.minecraft.class_2639;
import net.minecraft.class_2805;
import net.minecraft.class_2813;
import net.minecraft.class_2817;
import net.minecraft.class_2824;
import net.minecraft.class_2828;
import net.minecraft.class_2833;
import net.minecraft.class_2846;
import net.minecraft.class_2846.class_2847;
import net.minecraft.class_2873;
import net.minecraft.class_2885;
import net.minecraft.class_2886;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7471;
import net.minecraft.class_9449;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Packet limits set by console command; every packet arrives through the player's connection and the applied mixins. */
class PacketLimitTest {
    @TempDir
    Path world;
    /**
     * Collects everything written to System.err during one test; the warnings about exceeded
     * limits are counted from it.
     */
    final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Kept so stop() can put the original stream back for later tests.
     */
    final PrintStream err = System.err;
    MinecraftServer server;

    @BeforeEach
    void start() {
        // Autoflush pushes each println straight into log, so a count taken right after a packet
        // already includes its warning.
        System.setErr(new PrintStream(log, true));
        server = TestHost.start(world);
    }

    @AfterEach
    void stop() {
        System.setErr(err);
        server.stop();
    }

    void set(String line) throws Exception {
        // Every limit change must return 1 from the command.
        assertEquals(1, server.runCommand(server.consoleSource(), "all_we_need packet " + line));
    }

    static void send(class_3222 player, class_2596<?>... packets) {
        // Each packet is passed with a null first argument.
        for (class_2596<?> packet : packets) player.connection.connection.method_10770(null, packet);
    }

    int logged(String text) {
        // Counts matches by splitting, with limit -1 keeping trailing empty parts: "xAyA" split on
        // "A" gives 3 parts, a count of 2. text is read as a regular expression.
        return log.toString().split(text, -1).length - 1;
    }

    static String reason(class_3222 player) {
        class_2561 reason = player.connection.connection.disconnectReason;
        // The translation key of the kick reason, or null while the player is still connected.
        return reason == null ? null : reason.key();
    }

    void flood(class_3222 player) {
        // 40 packets in one burst, then 20 ticks, one second, for any kick to be carried out.
        for (int i = 0; i < 40; i++) send(player, new class_2833());
        for (int i = 0; i < 20; i++) server.tick();
    }

    @Test
    void totalLimitKicksOnceAndReplacesTheVanillaRateKick() throws Exception {
        class_3222 a = server.join("a", 0, 5), b = server.join("b", 0, 5);
        set("set total custom 3");
        // Packets are read on the network thread; the kick runs on the server thread.
        Thread network = new Thread(() -> {
            for (int i = 0; i < 6; i++) send(a, new class_2833());
        });
        network.start();
        network.join();
        // Only 3 of the 6 got through, yet the kick waits for the server thread.
        assertEquals(3, a.connection.handled.size());
        assertNull(reason(a));
        // The tick carries out the kick, and the warning is logged once for the single offender.
        server.tick();
        assertEquals("disconnect.all_we_need.packet_limit", reason(a));
        assertEquals(1, logged("Player a exceeded AWN total packet limit"));

        set("set total unlimited");
        flood(b);
        assertNull(reason(b));
        set("set total default");
        flood(b);
        assertEquals("disconnect.exceeded_packet_rate", reason(b));
        assertEquals(80, b.connection.handled.size());
    }

    @Test
    void perActionLimitsDenyWithAThrottledNotice() throws Exception {
        // Each action rule gets a limit of 1 and movement gets 2, so the next packet of each kind
        // past that is denied.
        class_3222 a = server.join("a", 0), b = server.join("b", 0), op = server.join("op", 4);
        for (String rule : List.of("chat", "commands", "command_suggestions", "item_drops", "custom_payloads", "attack",
            "block_break", "use_interact", "container_click")) set("set " + rule + " custom 1");
        set("set movement custom 2");
        server.tick();
        // a's chat over its limit is denied with the action-bar notice (logged once) while b's passes.
        var chat = new ServerboundChatPacket("hi");
        send(a, chat, chat, chat);
        send(b, chat);
        // Two denied chats yield one notice, because notices are throttled.
        assertEquals(List.of("Slow down: Chat is rate limited"), a.actionBar.stream().map(class_2561::getString).toList());
        assertEquals(List.of(new class_7471("hi")), b.connection.handled);
        assertEquals(List.of(), b.actionBar);
        assertEquals(1, logged("Dropped rate-limited chat action from player a"));

        // The operator is exempt, and with chat and commands not DEFAULT the vanilla spam check is skipped.
        for (int i = 0; i < 11; i++) send(op, chat, new ServerboundChatCommandPacket("all_we_need packet get chat"));
        assertNull(reason(op));
        set("exempt_operators false");
        server.tick();
        // With operators no longer exempt, the op's second chat in this burst is denied: 22
        // earlier packets plus 1 give 23.
        send(op, chat, chat);
        assertEquals(23, op.connection.handled.size());
        set("set chat default");
        // With chat back on default the vanilla spam check runs again and kicks b, after 11 more
        // chats on top of its first, 12 in all.
        for (int i = 0; i < 11; i++) send(b, chat);
        assertEquals(12, b.connection.handled.size());
        assertEquals("disconnect.spam", reason(b));

        var pos = new class_2338(1, 2, 3);
        var hit = new class_3965(pos, class_2350.UP);
        var move = new class_2828(a.position);
        var hand = class_1268.MAIN_HAND;
        var payload = new class_2817(new ConfigRequestPayload(true));
        // First burst: one of each kind passes; the second suggestion request, id 8, is answered
        // with empty suggestions, and both moves fit the limit of 2.
        send(a, new ServerboundChatCommandPacket("x"), new class_9449("x"), new class_2805(7, "/"), new class_2805(8, "/"),
            move, move, new class_2833());
        server.tick();
        // Second burst: denied packets show up as corrections in sent, acknowledged and the single
        // resend, giving ten notices and no kick.
        send(a, new class_2833(), new class_2846(class_2847.field_12970, pos, 0),
            new class_2846(class_2847.field_12975, pos, 0), new class_2873(-1), new class_2873(5),
            new class_2824(true, hand), new class_2846(class_2847.field_63165, pos, 0),
            new class_2846(class_2847.field_12968, pos, 1), new class_2846(class_2847.field_12968, pos, 2),
            new class_2885(hand, hit, 3), new class_2885(hand, hit, 4), new class_2886(hand, 5), new class_2824(false, hand),
            new class_2813(0), new class_2813(0), payload, payload);
        // Only these packets reached the handler; a chat command is recorded by its text.
        assertEquals(List.of(new class_7471("hi"), "x", new class_2805(7, "/"), move, move, new class_2833(),
            new class_2846(class_2847.field_12970, pos, 0), new class_2873(5), new class_2824(true, hand),
            new class_2846(class_2847.field_12968, pos, 1), new class_2885(hand, hit, 3), new class_2813(0), payload),
            a.connection.handled);
        class_3218 level = a.method_51469();
        assertEquals(List.of(new class_2639(8, new Suggestions(StringRange.at(0), List.of())), new class_2626(level, pos),
            new class_2626(level, pos), new class_2626(level, pos.method_10069(0, 1, 0))), a.connection.sent);
        assertEquals(List.of(2, 3, 4, 5), a.connection.acknowledged);
        assertEquals(1, a.field_7512.resends);
        assertEquals(10, a.actionBar.size());
        assertNull(reason(a));

        // The vanilla drop throttle (20) is skipped unless item_drops is DEFAULT.
        set("set item_drops unlimited");
        // All 21 drops pass under unlimited; under default the vanilla throttle of 20 holds back
        // the last of the next 21, giving 41.
        for (int i = 0; i < 21; i++) send(a, new class_2873(-1));
        set("set item_drops default");
        for (int i = 0; i < 21; i++) send(a, new class_2873(-1));
        assertEquals(41, a.connection.itemsDropped);
    }
}
