package com.ralnovia.allweneed;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

/**
 * Loads the mod once per test run the way the loader does, through its `main` and `client`
 * entrypoints, and starts stand-in servers on a world folder.
 */
public final class TestHost {
    private static boolean loaded;

    private TestHost() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    public static MinecraftServer start(Path world) {
        load();
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        return server;
    }
}
