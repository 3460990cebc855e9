// Stand-in for Fabric API's ServerWorldEvents, used because Fabric API can't be had here.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class ServerWorldEvents {
    public static final Event<Unload> UNLOAD = new Event<>((List<Unload> listeners) ->
        (server, world) -> listeners.forEach(listener -> listener.onWorldUnload(server, world)));

    private ServerWorldEvents() {
    }

    public interface Unload {
        void onWorldUnload(MinecraftServer server, class_3218 world);
    }
}
