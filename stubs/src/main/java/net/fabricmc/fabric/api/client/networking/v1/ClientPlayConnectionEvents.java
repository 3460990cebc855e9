// Stand-in for Fabric API's ClientPlayConnectionEvents, used because Fabric API can't be had here.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {
    public static final Event<Disconnect> DISCONNECT = new Event<>((List<Disconnect> listeners) ->
        (handler, client) -> listeners.forEach(listener -> listener.onPlayDisconnect(handler, client)));

    private ClientPlayConnectionEvents() {
    }

    public interface Disconnect {
        void onPlayDisconnect(Object handler, class_310 client);
    }
}
