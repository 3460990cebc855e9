/*
 * Owns the server's AWN configuration file in a serverconfig directory resolved from the server:
 * it loads the file when the server starts, saves it when stopping, and applies changes from JSON
 * or from disk. The started handler creates one manager, loads it and registers it globally; the
 * stopping handler saves it and clears the global. Each load, successful update or reload pushes
 * the config into PacketLimitController, and updates and reloads also send it to every online
 * player.
 */
package com.ralnovia.allweneed.server;

import com.ralnovia.allweneed.AllWeNeed;
import com.ralnovia.allweneed.config.ConfigPersistence;
import com.ralnovia.allweneed.config.ServerConfig;
import com.ralnovia.allweneed.network.AwnNetworking;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_12096;
import net.minecraft.class_12099;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class ServerConfigManager {

	private static final String CONFIG_DIRECTORY = "serverconfig";

	private final MinecraftServer server;
	private final Path configPath;
	private ServerConfig config = ServerConfig.defaults();
	/**
	 * Set only by a failed load; it blocks the save on shutdown so the damaged file stays as it
	 * is.
	 */
	private boolean loadFailed;

	public ServerConfigManager(MinecraftServer server) {
		this.server = server;
		this.configPath = server.method_27050(class_5218.field_24188)
			.resolve(CONFIG_DIRECTORY)
			.resolve(ConfigPersistence.FILE_NAME);
	}

	public static void registerLifecycleEvents() {
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			var manager = new ServerConfigManager(server);
			manager.load();
			AllWeNeed.setServerConfigManager(manager);
		});
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			var manager = AllWeNeed.serverConfigManager();
			// The config is saved only if the registered manager belongs to the server that is
			// stopping and its load did not fail, so in-memory defaults never replace a file left
			// for repair by hand. The global is cleared either way.
			if (manager != null && manager.server == server && !manager.loadFailed) {
				try {
					manager.save();
				} catch (Exception exception) {
					AllWeNeed.LOGGER.error("Could not save AWN configuration while stopping", exception);
				}
			}
			AllWeNeed.setServerConfigManager(null);
		});
	}

	public ServerConfig get() {
		return config;
	}

	public Path configPath() {
		return configPath;
	}

	/**
	 * editLevel 2 and 3 pick their own permission checks; any other value, including out-of-range
	 * numbers, uses the third check.
	 */
	public boolean canEdit(class_3222 player) {
		// The hosting player of a single-player world may always edit
		if (server.method_19466(player.method_72498())) {
			return true;
		}
		class_12096 permissions = player.method_75004();
		return switch (config.permissions.editLevel) {
			case 2 -> permissions.hasPermission(class_12099.field_63210);
			case 3 -> permissions.hasPermission(class_12099.field_63211);
			default -> permissions.hasPermission(class_12099.field_63212);
		};
	}

	/**
	 * RECOVERED and MISSING rewrite the file right away and only log if that fails; FAILED keeps
	 * defaults in memory and sets loadFailed. The packet policy is applied after every outcome, so
	 * defaults still take effect after a failed load.
	 */
	public void load() {
		ConfigPersistence.LoadResult result = ConfigPersistence.load(configPath);
		switch (result.status()) {
			case OK -> {
				config = result.config();
				AllWeNeed.LOGGER.info("Loaded AWN server configuration from {}", configPath);
			}
			case RECOVERED -> {
				config = result.config();
				try {
					save();
				} catch (Exception exception) {
					AllWeNeed.LOGGER.error("Could not rewrite recovered AWN configuration", exception);
				}
			}
			case MISSING -> {
				config = ServerConfig.defaults();
				try {
					save();
					AllWeNeed.LOGGER.info("Created default AWN server configuration at {}", configPath);
				} catch (Exception exception) {
					AllWeNeed.LOGGER.error("Could not write default AWN configuration", exception);
				}
			}
			case FAILED -> {
				config = ServerConfig.defaults();
				loadFailed = true;
				AllWeNeed.LOGGER.error("Using in-memory AWN defaults; the previous valid file was not overwritten");
			}
			default -> {
			}
		}
		PacketLimitController.applyConfig(config);
	}

	public ConfigUpdateResult updateFromJson(String json) {
		ServerConfig replacement;
		try {
			replacement = ServerConfig.fromJson(json);
		} catch (Exception exception) {
			return ConfigUpdateResult.failure("Invalid configuration: " + exception.getMessage());
		}

		// The new config is installed before saving because save writes the current field; if the
		// save fails the previous config is restored and nothing is applied or broadcast, so
		// memory and disk stay in step.
		ServerConfig previous = config;
		config = replacement;
		try {
			save();
		} catch (Exception exception) {
			config = previous;
			return ConfigUpdateResult.failure("Could not save configuration: " + exception.getMessage());
		}
		PacketLimitController.applyConfig(config);
		broadcastConfig();
		return ConfigUpdateResult.updated();
	}

	/**
	 * Does not write the file back; a parse error leaves the current config untouched, since the
	 * field is assigned only after fromJson returns.
	 */
	public ConfigUpdateResult reloadFromDisk() {
		if (!Files.exists(configPath)) return ConfigUpdateResult.failure("Configuration file is missing");
		try {
			config = ServerConfig.fromJson(
				Files.readString(configPath, StandardCharsets.UTF_8));
			PacketLimitController.applyConfig(config);
			broadcastConfig();
			return ConfigUpdateResult.updated();
		} catch (Exception exception) {
			return ConfigUpdateResult.failure("Could not reload configuration: " + exception.getMessage());
		}
	}

	/**
	 * Wraps any persistence error in an unchecked IllegalStateException, which load,
	 * updateFromJson and the stopping handler each catch.
	 */
	public void save() {
		try {
			ConfigPersistence.save(configPath, config);
		} catch (Exception exception) {
			throw new IllegalStateException(exception);
		}
	}

	private void broadcastConfig() {
		for (class_3222 player : server.method_3760().method_14571()) {
			AwnNetworking.sendConfig(player);
		}
	}

	/**
	 * Returned instead of throwing; on failure, message carries the exception text.
	 */
	public record ConfigUpdateResult(boolean success, String message) {
		public static ConfigUpdateResult updated() {
			return new ConfigUpdateResult(true, "Configuration updated");
		}

		public static ConfigUpdateResult failure(String message) {
			return new ConfigUpdateResult(false, message);
		}
	}
}
