// Stand-in for Minecraft's CommandSourceStack (intermediary class_2168), used because the game
// can't be had here. It keeps what it is sent, success and failure alike.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public final class class_2168 {
    public final MinecraftServer server;
    private final class_3222 player;
    public final class_12096 permissions;
    public final List<class_2561> messages = new ArrayList<>();

    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissions = new class_12096(permissionLevel);
    }

    public static class_2168 of(class_3222 player) {
        return new class_2168(player.method_51469().method_8503(), player, player.method_75004().level());
    }

    /**
     * The broadcast flag is ignored here, unlike Minecraft, where setting it also relays the
     * message to other operators.
     */
    public void method_9226(Supplier<class_2561> message, boolean broadcast) {
        messages.add(message.get());
        if (player != null) player.chat.add(messages.get(messages.size() - 1));
    }

    public void method_9213(class_2561 message) {
        messages.add(message);
        if (player != null) player.chat.add(message);
    }

    public boolean method_43737() {
        return player != null;
    }

    public class_3222 method_44023() {
        return player;
    }
}
