// Stand-in for Fabric API's ClientPlayNetworking, used because Fabric API can't be had here. A
// payload sent by the stand-in client arrives as a custom payload packet on its player's connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** Whether the server this client is connected to has a receiver for the type. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return class_310.method_1551().player != null && ServerPlayNetworking.hasReceiver(type);
    }

    public static void send(class_8710 payload) {
        var player = class_310.method_1551().player;
        if (player == null) throw new IllegalStateException("Not connected to a server");
        player.connection.connection.method_10770(null, new class_2817(PayloadTypeRegistry.playC2S().transmit(payload)));
    }

    public static boolean hasReceiver(class_8710.class_9154<?> type) {
        return RECEIVERS.containsKey(type.comp_2242());
    }

    /** Host side: a decoded payload that reached the client. */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_8710 payload) {
        client.received.add(payload);
        var handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) handler.receive(payload, new Context(client));
    }
}
