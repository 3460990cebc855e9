/*
 * Enforces per-player rate limits on network actions according to the packet-limit section of the
 * server config. At the end of each server tick it pulls the current config from the registered
 * manager into an immutable RuntimePolicy and rebuilds the exempt set from players the manager
 * lets edit the config. Inbound packets go through checkInbound and other callers go through
 * allow; both read the policy and a PacketRateCounter kept per player UUID. Counters are dropped
 * on disconnect, and all state returns to defaults when the server stops.
 */
package com.ralnovia.allweneed.server;

import com.ralnovia.allweneed.AllWeNeed;
import com.ralnovia.allweneed.config.PacketLimitMode;
import com.ralnovia.allweneed.config.PacketLimitRule;
import com.ralnovia.allweneed.config.PacketLimitsConfig;
import com.ralnovia.allweneed.config.ServerConfig;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2817;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class PacketLimitController {
	/**
	 * ALLOW lets the packet through, DROP discards it, and KICK means a disconnect has been
	 * scheduled for the player.
	 */
	public enum InboundDecision { ALLOW, DROP, KICK }

	/**
	 * Keyed by player UUID and concurrent because allow can run off the server thread, as the
	 * thread check in notifyDenied shows, while the tick and disconnect handlers also touch it.
	 */
	private static final Map<UUID, PacketRateCounter> PLAYER_COUNTERS = new ConcurrentHashMap<>();
	/**
	 * Only ever replaced as a whole, so a reader on any thread sees one consistent policy.
	 */
	private static volatile RuntimePolicy policy = RuntimePolicy.defaults();
	/**
	 * UUIDs exempt from limits, rebuilt once per tick as an immutable copy.
	 */
	private static volatile Set<UUID> exemptPlayers = Set.of();
	private static boolean registered;

	private PacketLimitController() {}

	/**
	 * The registered flag keeps repeated calls from attaching the handlers twice, which would run
	 * the tick work twice per tick.
	 */
	public static void registerEvents() {
		if (registered) return;
		registered = true;
		ServerTickEvents.END_SERVER_TICK.register(PacketLimitController::onServerTick);
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
			PLAYER_COUNTERS.remove(handler.method_32311().method_5667()));
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			PLAYER_COUNTERS.clear();
			exemptPlayers = Set.of();
			policy = RuntimePolicy.defaults();
		});
	}

	/**
	 * RuntimePolicy is a record, so equals compares by value and counters are cleared only when
	 * the limits really change; since this runs every tick, an unconditional clear would reset
	 * every rate window each tick. A null config yields the default policy.
	 */
	public static void applyConfig(ServerConfig config) {
		RuntimePolicy replacement = RuntimePolicy.from(config == null ? null : config.packetLimits());
		if (!replacement.equals(policy)) {
			policy = replacement;
			PLAYER_COUNTERS.clear();
		}
	}

	/**
	 * Returns early while no manager is registered, leaving the last policy in place. When
	 * operator exemption is off the exempt set is emptied; otherwise it is rebuilt from the online
	 * players that canEdit accepts.
	 */
	private static void onServerTick(MinecraftServer server) {
		var manager = AllWeNeed.serverConfigManager();
		if (manager == null) return;
		applyConfig(manager.get());
		if (!policy.exemptOperators()) {
			exemptPlayers = Set.of();
			return;
		}
		Set<UUID> replacement = new HashSet<>();
		for (class_3222 player : server.method_3760().method_14571()) {
			if (manager.canEdit(player)) replacement.add(player.method_5667());
		}
		exemptPlayers = Set.copyOf(replacement);
	}

	public static boolean allow(class_3222 player, PacketLimitRule rule) { return allow(player, rule, true); }

	/**
	 * Rules not in CUSTOM mode pass, and so do exempt players; otherwise the player's counter
	 * decides, using the server tick for per-tick rules and System.nanoTime for per-second rules.
	 * notify controls whether a denial triggers the throttled log and actionbar message.
	 */
	private static boolean allow(class_3222 player, PacketLimitRule rule, boolean notify) {
		RulePolicy configured = policy.rule(rule);
		if (configured.mode() != PacketLimitMode.CUSTOM || isExempt(player)) return true;
		PacketRateCounter counters = PLAYER_COUNTERS.computeIfAbsent(player.method_5667(), ignored -> new PacketRateCounter());
		long now = System.nanoTime();
		int tick = player.method_51469().method_8503().method_3780();
		boolean allowed = counters.allow(rule, configured.limit(), tick, now);
		if (!allowed && notify) notifyDenied(player, rule, counters, now);
		return allowed;
	}

	/**
	 * Connections whose listener is not a class_3244 pass unchecked. TOTAL is checked first,
	 * silently, and exceeding it schedules a kick; only then are class_2817 packets checked
	 * against CUSTOM_PAYLOADS, where a denial drops the packet instead of kicking.
	 */
	public static InboundDecision checkInbound(class_2535 connection, class_2596<?> packet) {
		if (!(connection.method_10744() instanceof class_3244 listener)) return InboundDecision.ALLOW;
		class_3222 player = listener.field_14140;
		if (!allow(player, PacketLimitRule.TOTAL, false)) {
			kickForTotal(listener);
			return InboundDecision.KICK;
		}
		if (packet instanceof class_2817) {
			return allow(player, PacketLimitRule.CUSTOM_PAYLOADS) ? InboundDecision.ALLOW : InboundDecision.DROP;
		}
		return InboundDecision.ALLOW;
	}

	/**
	 * True only for connections with a class_3244 listener and only while TOTAL is in a
	 * non-DEFAULT mode, telling the caller to skip the built-in total check.
	 */
	public static boolean bypassVanillaTotal(class_2535 connection) {
		return connection.method_10744() instanceof class_3244
			&& policy.rule(PacketLimitRule.TOTAL).mode() != PacketLimitMode.DEFAULT;
	}

	/**
	 * Depends only on the ITEM_DROPS mode; any non-DEFAULT mode bypasses the built-in drop limit.
	 */
	public static boolean bypassVanillaDrops(class_3222 player) {
		return policy.rule(PacketLimitRule.ITEM_DROPS).mode() != PacketLimitMode.DEFAULT;
	}

	public static boolean usesVanillaRule(PacketLimitRule rule) { return policy.rule(rule).mode() == PacketLimitMode.DEFAULT; }

	/**
	 * exemptOperators is checked again because exemptPlayers can still hold the previous set after
	 * a mid-tick config change until the next tick clears it.
	 */
	private static boolean isExempt(class_3222 player) { return policy.exemptOperators() && exemptPlayers.contains(player.method_5667()); }

	/**
	 * markKickScheduled lets only the first over-limit packet log and schedule the disconnect;
	 * later packets still get KICK but trigger nothing more. The disconnect is queued on the
	 * server executor rather than run on the calling thread.
	 */
	private static void kickForTotal(class_3244 listener) {
		class_3222 player = listener.field_14140;
		PacketRateCounter counters = PLAYER_COUNTERS.computeIfAbsent(player.method_5667(), ignored -> new PacketRateCounter());
		if (!counters.markKickScheduled()) return;
		AllWeNeed.LOGGER.warn("Player {} exceeded AWN total packet limit and was disconnected", player.method_74861());
		player.method_51469().method_8503().execute(() -> listener.method_52396(class_2561.method_43471(
			"disconnect.all_we_need.packet_limit")));
	}

	/**
	 * The counter's cooldowns allow a log line at most every 5 seconds and an actionbar message at
	 * most every 3 seconds per rule; the message names the rule through a translation key built
	 * from its id.
	 */
	private static void notifyDenied(class_3222 player, PacketLimitRule rule, PacketRateCounter counters, long now) {
		PacketRateCounter.Notice notice = counters.notice(rule, now);
		if (notice.log()) AllWeNeed.LOGGER.warn("Dropped rate-limited {} action from player {}",
			rule.id(), player.method_74861());
		if (!notice.actionbar()) return;
		Runnable send = () -> player.method_43502(class_2561.method_43469(
			"message.all_we_need.packet_limited", class_2561.method_43471(
				"screen.all_we_need.packet.rule." + rule.id())), true);
		MinecraftServer server = player.method_51469().method_8503();
		// Send directly when already on the server thread, otherwise hand it over
		if (server.method_18854()) send.run();
		else server.execute(send);
	}

	/**
	 * Holds an entry for every PacketLimitRule, so rule never returns null.
	 */
	private record RuntimePolicy(boolean exemptOperators, Map<PacketLimitRule, RulePolicy> rules) {
		private static RuntimePolicy defaults() { return from(new PacketLimitsConfig()); }

		private static RuntimePolicy from(PacketLimitsConfig config) {
			// A null config falls back to a fresh PacketLimitsConfig, giving the same result as
			// defaults.
			var value = config == null ? new PacketLimitsConfig() : config;
			Map<PacketLimitRule, RulePolicy> rules = new EnumMap<>(PacketLimitRule.class);
			for (PacketLimitRule rule : PacketLimitRule.values()) {
				var configured = value.rule(rule);
				rules.put(rule, new RulePolicy(configured.mode, configured.limit, rule.unit()));
			}
			return new RuntimePolicy(value.exemptOperators, Collections.unmodifiableMap(rules));
		}

		private RulePolicy rule(PacketLimitRule rule) { return rules.get(rule); }
	}

	private record RulePolicy(PacketLimitMode mode, int limit, PacketLimitRule.Unit unit) {}
}
