/*
 * Registers the five config payload types with Fabric networking and wires server-side handlers so
 * clients can fetch, save and reload the server configuration. On join and on a request packet the
 * server sends a sync payload holding the config JSON and the player's edit permission. Save and
 * reload packets are checked against that same permission and answered with a result payload. Each
 * handler runs its work through the server's execute and returns without replying while
 * AllWeNeed.serverConfigManager() is null.
 */
package com.ralnovia.allweneed.network;

import com.ralnovia.allweneed.AllWeNeed;
import com.ralnovia.allweneed.server.ServerConfigManager;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class AwnNetworking {
	/**
	 * Set by the first call to register; later calls see it and return without registering
	 * anything again.
	 */
	private static boolean registered;

	private AwnNetworking() {
	}

	public static void register() {
		if (registered) {
			return;
		}

		registered = true;

		// Types are registered before the receivers below, which listen for the three
		// client-to-server ones, and before the sends in this class, which use the two
		// server-to-client ones.
		PayloadTypeRegistry.playS2C().register(ConfigSyncPayload.TYPE, ConfigSyncPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(ConfigResultPayload.TYPE, ConfigResultPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(ConfigRequestPayload.TYPE, ConfigRequestPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(ConfigSavePayload.TYPE, ConfigSavePayload.CODEC);
		PayloadTypeRegistry.playC2S().register(ConfigReloadPayload.TYPE, ConfigReloadPayload.CODEC);

		// Pushes the config to each player on join; handler.method_32311() supplies the player.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
				server.execute(() -> sendConfig(handler.method_32311())));

		// Each receiver hands its work to the server's execute; the request and reload payloads'
		// boolean is never read, so only their arrival matters.
		ServerPlayNetworking.registerGlobalReceiver(ConfigRequestPayload.TYPE, (payload, context) ->
				context.server().execute(() -> sendConfig(context.player())));
		ServerPlayNetworking.registerGlobalReceiver(ConfigSavePayload.TYPE, (payload, context) ->
				context.server().execute(() -> handleSave(context.player(), payload)));
		ServerPlayNetworking.registerGlobalReceiver(ConfigReloadPayload.TYPE, (payload, context) ->
				context.server().execute(() -> handleReload(context.player())));
	}

	/**
	 * Skipped when no manager exists or when the player cannot receive the sync type, so that
	 * player gets no config.
	 */
	public static void sendConfig(class_3222 player) {
		ServerConfigManager manager = AllWeNeed.serverConfigManager();

		if (manager == null) {
			return;
		}

		if (!ServerPlayNetworking.canSend(player, ConfigSyncPayload.TYPE)) {
			return;
		}

		ServerPlayNetworking.send(player, new ConfigSyncPayload(manager.get().toJson(), manager.canEdit(player)));
	}

	/**
	 * The canSend check drops the result for players that cannot receive this type.
	 */
	public static void sendResult(class_3222 player, ServerConfigManager.ConfigUpdateResult result) {
		if (!ServerPlayNetworking.canSend(player, ConfigResultPayload.TYPE)) {
			return;
		}

		ServerPlayNetworking.send(player, new ConfigResultPayload(result.success(), result.message()));
	}

	/**
	 * Players without edit rights get a failure result; otherwise the manager's outcome for the
	 * submitted JSON is sent back unchanged, and no new sync payload is sent here.
	 */
	private static void handleSave(class_3222 player, ConfigSavePayload payload) {
		ServerConfigManager manager = AllWeNeed.serverConfigManager();

		if (manager == null) {
			return;
		}

		if (!manager.canEdit(player)) {
			sendResult(player, ServerConfigManager.ConfigUpdateResult.failure("You do not have permission to edit AWN configuration"));
			return;
		}

		sendResult(player, manager.updateFromJson(payload.json()));
	}

	private static void handleReload(class_3222 player) {
		ServerConfigManager manager = AllWeNeed.serverConfigManager();

		if (manager == null) {
			return;
		}

		if (!manager.canEdit(player)) {
			sendResult(player, ServerConfigManager.ConfigUpdateResult.failure("You do not have permission to reload AWN configuration"));
			return;
		}

		// A failed reload is reported twice: as a result payload, which canSend may drop, and as
		// text passed to the player's method_64398.
		ServerConfigManager.ConfigUpdateResult result = manager.reloadFromDisk();
		sendResult(player, result);

		if (!result.success()) {
			player.method_64398(class_2561.method_43470(result.message()));
		}
	}
}
