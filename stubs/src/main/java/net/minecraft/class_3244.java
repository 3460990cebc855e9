// Stand-in for Minecraft's ServerGamePacketListenerImpl (intermediary class_3244), used because the
// game can't be had here. Each handler records what it handled; what it sends, acknowledges and
// the disconnect reason are kept so a run can read them.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

/**
 * Handlers here only record each packet and skip the game listener's thread and validity checks,
 * so a move packet sets the player's position unchecked, and sending a packet appends it to a list
 * rather than writing it to the connection.
 */
public class class_3244 {
    private static final int CHAT_SPAM_THRESHOLD = 200;

    public class_3222 field_14140;
    public final class_2535 connection;
    public final List<Object> handled = new ArrayList<>();
    public final List<class_2596<?>> sent = new ArrayList<>();
    public final List<Integer> acknowledged = new ArrayList<>();
    public int itemsDropped;
    private final class_10222 dropSpamThrottler = new class_10222();
    private int chatSpamCount;

    public class_3244(class_2535 connection, class_3222 player) {
        this.connection = connection;
        this.field_14140 = player;
        connection.setListener(this);
        player.connection = this;
    }

    public class_3222 method_32311() {
        return field_14140;
    }

    public void method_14364(class_2596<?> packet) {
        sent.add(packet);
    }

    public void method_41255(int sequence) {
        acknowledged.add(sequence);
    }

    public void method_52396(class_2561 reason) {
        connection.disconnect(reason);
        field_14140.method_51469().method_8503().leave(field_14140);
    }

    public void method_12063(class_2828 packet) {
        handled.add(packet);
        field_14140.position = packet.position();
    }

    public void method_12078(class_2833 packet) {
        handled.add(packet);
    }

    public void method_12059(class_2805 packet) {
        handled.add(packet);
    }

    public void method_12066(class_2846 packet) {
        handled.add(packet);
    }

    public void method_12046(class_2885 packet) {
        handled.add(packet);
        method_41255(packet.method_42080());
    }

    public void method_12065(class_2886 packet) {
        handled.add(packet);
        method_41255(packet.method_42081());
    }

    public void method_12062(class_2824 packet) {
        handled.add(packet);
    }

    public void method_12076(class_2813 packet) {
        handled.add(packet);
    }

    public void method_12070(class_2873 packet) {
        handled.add(packet);
        if (packet.comp_2609() < 0 && dropSpamThrottler.method_64269()) {
            dropSpamThrottler.method_64267();
            itemsDropped++;
        }
    }

    public void method_44155(class_7471 message) {
        handled.add(message);
        method_43669();
    }

    public void method_58590(String command) {
        runCommand(command);
        method_43669();
    }

    public void method_45010(class_9449 packet, class_7635 lastSeen) {
        runCommand(packet.command());
        method_43669();
    }

    /** The chat spam check: each message counts 20, one wears off each tick, and past the threshold the player is disconnected. */
    public void method_43669() {
        chatSpamCount += 20;
        if (chatSpamCount > CHAT_SPAM_THRESHOLD) method_52396(class_2561.method_43471("disconnect.spam"));
    }

    public void handleCustomPayload(class_2817 packet) {
        handled.add(packet);
        ServerPlayNetworking.receive(field_14140, packet.payload());
    }

    void tick() {
        connection.tick();
        dropSpamThrottler.tick();
        if (chatSpamCount > 0) chatSpamCount--;
    }

    private void runCommand(String command) {
        handled.add(command);
        class_2168 source = class_2168.of(field_14140);
        try {
            source.server.runCommand(source, command);
        } catch (CommandSyntaxException exception) {
            source.method_9213(class_2561.method_43470(exception.getMessage()));
        }
    }
}
