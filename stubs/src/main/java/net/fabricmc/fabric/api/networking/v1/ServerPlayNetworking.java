// Stand-in for Fabric API's ServerPlayNetworking, used because Fabric API can't be had here. A
// payload sent to a player reaches that player's stand-in client (class_310) in this process.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, class_3222 player) {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** Whether the player's client has a receiver for the type. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return player.client != null && ClientPlayNetworking.hasReceiver(type);
    }

    public static void send(class_3222 player, class_8710 payload) {
        if (player.client == null) return;
        ClientPlayNetworking.receive(player.client, PayloadTypeRegistry.playS2C().transmit(payload));
    }

    public static boolean hasReceiver(class_8710.class_9154<?> type) {
        return RECEIVERS.containsKey(type.comp_2242());
    }

    /** Host side: a decoded payload that reached the player's packet listener. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_8710 payload) {
        var handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) handler.receive(payload, new Context(player.method_51469().method_8503(), player));
    }
}
