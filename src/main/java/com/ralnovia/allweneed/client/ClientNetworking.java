/*
 * Wires the client end of the config protocol: a sync receiver stores incoming config and may open
 * a deferred screen, a result receiver shows server messages, and three senders request, save or
 * reload the config. Each sender first checks canSend and returns false without sending when the
 * connected server cannot receive that payload type, so callers can react instead of sending
 * blindly.
 */
package com.ralnovia.allweneed.client;

import com.ralnovia.allweneed.network.ConfigReloadPayload;
import com.ralnovia.allweneed.network.ConfigRequestPayload;
import com.ralnovia.allweneed.network.ConfigResultPayload;
import com.ralnovia.allweneed.network.ConfigSavePayload;
import com.ralnovia.allweneed.network.ConfigSyncPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class ClientNetworking {
    private ClientNetworking() {}

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(ConfigSyncPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    ClientConfigState.apply(payload.json(), payload.canEdit());
                    AllWeNeedClient.onConfigSynced();
                }));

        ClientPlayNetworking.registerGlobalReceiver(ConfigResultPayload.TYPE, (payload, context) -> {
            ClientConfigState.setLastMessage(payload.message());
            // Unlike the sync handler this runs without execute; the null check skips the
            // on-screen message when no player exists, while lastMessage is still stored.
            if (class_310.method_1551().field_1724 != null) {
                class_310.method_1551().field_1724.method_7353(class_2561.method_43470(payload.message()), true);
            }
        });
    }

    public static boolean requestConfig() {
        if (!ClientPlayNetworking.canSend(ConfigRequestPayload.TYPE)) {
            return false;
        }
        ClientPlayNetworking.send(new ConfigRequestPayload(true));
        return true;
    }

    public static boolean saveConfig(String json) {
        if (!ClientPlayNetworking.canSend(ConfigSavePayload.TYPE)) {
            return false;
        }
        ClientPlayNetworking.send(new ConfigSavePayload(json));
        return true;
    }

    public static boolean reloadConfig() {
        if (!ClientPlayNetworking.canSend(ConfigReloadPayload.TYPE)) {
            return false;
        }
        ClientPlayNetworking.send(new ConfigReloadPayload(true));
        return true;
    }
}
