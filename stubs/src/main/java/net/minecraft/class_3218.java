// Stand-in for Minecraft's ServerLevel (intermediary class_3218), used because the game can't be
// had here: blocks and block entities by position; placing and removing a block entity fires the
// Fabric API block-entity events.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 {
    private final MinecraftServer server;
    private final int height;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    public class_3218(MinecraftServer server, int height) {
        this.server = server;
        this.height = height;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2680.AIR);
    }

    public int method_31605() {
        return height;
    }

    public void setBlock(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
    }

    public void addBlockEntity(class_2586 blockEntity) {
        blockEntities.put(blockEntity.pos, blockEntity);
        ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onChange(blockEntity, this);
    }

    public void removeBlockEntity(class_2338 pos) {
        class_2586 blockEntity = blockEntities.remove(pos);
        if (blockEntity == null) return;
        blockEntity.removed = true;
        ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onChange(blockEntity, this);
    }
}
