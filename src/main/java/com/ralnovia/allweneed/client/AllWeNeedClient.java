/*
 * Client entrypoint that registers the config receivers, an F10 key binding and a per-tick check
 * of that key, and opens the configuration screen when the key is pressed. Opening needs the
 * server's config: when none is held, a request is sent and openWhenConfigArrives defers the
 * screen until onConfigSynced runs after the sync arrives. Disconnecting clears both the flag and
 * the stored config, so the next server starts from a fresh request.
 */
package com.ralnovia.allweneed.client;

import com.ralnovia.allweneed.AllWeNeed;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class AllWeNeedClient implements ClientModInitializer {
    private static class_304 openConfigKey;
    // Set when the screen was requested before the server's config arrived.
    private static boolean openWhenConfigArrives;

    @Override
    public void onInitializeClient() {
        ClientNetworking.register();

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            openWhenConfigArrives = false;
            ClientConfigState.clear();
        });

        class_304.class_11900 category = class_304.class_11900.method_74698(AllWeNeed.id("key_category"));
        openConfigKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.all_we_need.open_config",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_F10,
                category
        ));
        ClientTickEvents.END_CLIENT_TICK.register(AllWeNeedClient::onClientTick);
    }

    private static void onClientTick(class_310 client) {
        // Repeats openConfig for as long as method_1436 returns true, so each reported press gets
        // its own attempt.
        while (openConfigKey.method_1436()) {
            openConfig(client);
        }
    }

    /**
     * Clears the flag before opening, so one sync opens the screen only once and later syncs
     * without a new request do nothing.
     */
    static void onConfigSynced() {
        if (!openWhenConfigArrives) {
            return;
        }
        openWhenConfigArrives = false;
        openConfig(class_310.method_1551());
    }

    private static void openConfig(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        // requestConfig returns false when the server cannot receive the request channel, which is
        // reported to the player as a missing server side.
        if (!ClientConfigState.hasConfig() && !ClientNetworking.requestConfig()) {
            client.field_1724.method_7353(class_2561.method_43471("message.all_we_need.server_missing"), true);
            return;
        }
        if (!ClientConfigState.hasConfig()) {
            openWhenConfigArrives = true;
            return;
        }
        try {
            client.method_1507(AwnConfigScreen.create(client.field_1755));
        } catch (LinkageError e) {
            client.field_1724.method_7353(class_2561.method_43471("message.all_we_need.yacl_missing"), true);
            AllWeNeed.LOGGER.warn("YACL is required to open the AWN configuration screen", e);
        }
    }
}
