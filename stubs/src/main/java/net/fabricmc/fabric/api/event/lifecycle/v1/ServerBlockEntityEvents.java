// Stand-in for Fabric API's ServerBlockEntityEvents, used because Fabric API can't be had here.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2586;
import net.minecraft.class_3218;

public final class ServerBlockEntityEvents {
    public static final Event<BlockEntityCallback> BLOCK_ENTITY_LOAD = create();
    public static final Event<BlockEntityCallback> BLOCK_ENTITY_UNLOAD = create();

    private ServerBlockEntityEvents() {
    }

    /**
     * Fabric API has separate Load and Unload interfaces, but here both events share this one.
     */
    public interface BlockEntityCallback {
        void onChange(class_2586 blockEntity, class_3218 world);
    }

    private static Event<BlockEntityCallback> create() {
        return new Event<>((List<BlockEntityCallback> listeners) ->
            (blockEntity, world) -> listeners.forEach(listener -> listener.onChange(blockEntity, world)));
    }
}
