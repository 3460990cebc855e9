// Stand-in for Fabric API's ServerLifecycleEvents, used because Fabric API can't be had here.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerCallback> SERVER_STARTED = create();
    public static final Event<ServerCallback> SERVER_STOPPING = create();
    public static final Event<ServerCallback> SERVER_STOPPED = create();

    private ServerLifecycleEvents() {
    }

    /**
     * Fabric API gives each event its own interface, but these three share one.
     */
    public interface ServerCallback {
        void onServer(MinecraftServer server);
    }

    private static Event<ServerCallback> create() {
        return new Event<>((List<ServerCallback> listeners) -> server -> listeners.forEach(listener -> listener.onServer(server)));
    }
}
