/*
 * Holds the client's latest copy of the server config, whether this player may edit it, and the
 * last status message from the server.
 */
package com.ralnovia.allweneed.client;

import com.ralnovia.allweneed.config.ServerConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ClientConfigState {
    private static ServerConfig config;
    private static boolean canEdit;
    private static String lastMessage;

    private ClientConfigState() {}

    /**
     * On a parse failure the previous config and canEdit stay as they were, and only lastMessage
     * records the error.
     */
    public static void apply(String json, boolean editable) {
        try {
            config = ServerConfig.fromJson(json);
            canEdit = editable;
            lastMessage = null;
        } catch (Exception e) {
            lastMessage = "Invalid configuration received from server: " + e.getMessage();
        }
    }

    public static void clear() {
        config = null;
        canEdit = false;
        lastMessage = null;
    }

    public static boolean hasConfig() {
        return config != null;
    }

    public static boolean canEdit() {
        return canEdit;
    }

    /**
     * Never returns null: without a config it falls back to defaults, otherwise it returns
     * config.copy() instead of the stored instance.
     */
    public static ServerConfig copy() {
        return config == null ? ServerConfig.defaults() : config.copy();
    }

    public static String lastMessage() {
        return lastMessage;
    }

    public static void setLastMessage(String message) {
        lastMessage = message;
    }
}
