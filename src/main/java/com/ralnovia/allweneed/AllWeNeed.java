/*
 * Sets up the mod's common side. Loading the class registers the flight effect; onInitialize then
 * registers networking, commands, server config lifecycle hooks and feature modules, and logs how
 * many features were loaded. A static holder keeps the active ServerConfigManager, which stays
 * null until setServerConfigManager is called. id builds each identifier in the all_we_need
 * namespace.
 */
package com.ralnovia.allweneed;

import com.ralnovia.allweneed.command.AwnCommands;
import com.ralnovia.allweneed.effect.FlightEffect;
import com.ralnovia.allweneed.feature.FeatureRegistry;
import com.ralnovia.allweneed.network.AwnNetworking;
import com.ralnovia.allweneed.server.ServerConfigManager;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1291;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AllWeNeed implements ModInitializer {
    public static final String MOD_ID = "all_we_need";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Both fields are static, so the key and the registration are created when the class is
     * initialized, before onInitialize runs; the key resolves to all_we_need:flight.
     */
    public static final class_5321<class_1291> FLIGHT_EFFECT_KEY = class_5321.method_29179(class_7924.field_41208, id("flight"));
    public static final class_1291 FLIGHT_EFFECT = class_2378.method_39197(class_7923.field_41174, FLIGHT_EFFECT_KEY, new FlightEffect());

    private static ServerConfigManager serverConfigManager;

    @Override
    public void onInitialize() {
        AwnNetworking.register();
        AwnCommands.register();
        ServerConfigManager.registerLifecycleEvents();
        FeatureRegistry.initialize();

        // Placed after FeatureRegistry.initialize so the count is taken once that initialization
        // has finished.
        LOGGER.info("All We Need initialized with {} feature modules.", FeatureRegistry.features().size());
    }

    /**
     * Pairs MOD_ID with the given path, so id("flight") names all_we_need:flight.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    public static class_6880<class_1291> flightEffectHolder() {
        return class_7923.field_41174.method_46747(FLIGHT_EFFECT_KEY);
    }

    public static ServerConfigManager serverConfigManager() {
        return serverConfigManager;
    }

    public static void setServerConfigManager(ServerConfigManager manager) {
        serverConfigManager = manager;
    }
}
