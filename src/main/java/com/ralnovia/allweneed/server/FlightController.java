/*
 * Grants and revokes a server-side flight ability for each online player on every server tick,
 * following the flight section of the server config. PLAYER_STATES keeps per-player data keyed by
 * UUID: last position, whether this code set the ability flag, pending fall protection, fractional
 * cost accumulators and the last denial message shown. LOADED_BEACONS is filled from block entity
 * load and unload events, so BEACON mode can check range without scanning the world. Each tick
 * updatePlayer checks the mode, then whether experience and hunger remain, then charges hover or
 * flight costs while the player flies. When flight is taken away mid-air, the next matching damage
 * event is cancelled once.
 */
package com.ralnovia.allweneed.server;

import com.ralnovia.allweneed.AllWeNeed;
import com.ralnovia.allweneed.config.CostRule;
import com.ralnovia.allweneed.config.ExperiencePoints;
import com.ralnovia.allweneed.config.FlightConfig;
import com.ralnovia.allweneed.config.FlightMode;
import com.ralnovia.allweneed.config.HungerCosts;
import com.ralnovia.allweneed.config.ServerConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1702;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2580;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_6880;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

public final class FlightController {
	/**
	 * Compared against a squared distance, so a player counts as moving after travelling more than
	 * 0.01 blocks since the previous tick.
	 */
	private static final double MOVEMENT_THRESHOLD_SQUARED = 1.0E-4D;
	private static final Map<UUID, PlayerState> PLAYER_STATES = new HashMap<>();
	/**
	 * Worlds are keyed by reference identity, and each set holds the beacon positions currently
	 * loaded in that world.
	 */
	private static final Map<class_3218, Set<class_2338>> LOADED_BEACONS = new IdentityHashMap<>();
	/**
	 * Stops a second call from registering every listener again, which would run onServerTick
	 * twice per tick and charge costs twice.
	 */
	private static boolean registered;

	private FlightController() {
	}

	public static void registerEvents() {
		if (registered) {
			return;
		}
		registered = true;

		ServerTickEvents.END_SERVER_TICK.register(FlightController::onServerTick);
		// Dropping the state means a reconnecting player starts from scratch; updatePlayer
		// recreates it on the next tick.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> PLAYER_STATES.remove(handler.method_32311().method_5667()));
		ServerWorldEvents.UNLOAD.register((server, world) -> LOADED_BEACONS.remove(world));
		ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.register((blockEntity, world) -> {
			if (blockEntity instanceof class_2580 beacon) {
				LOADED_BEACONS.computeIfAbsent(world, ignored -> new HashSet<>()).add(beacon.method_11016().method_10062());
			}
		});
		ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.register((blockEntity, world) -> {
			if (blockEntity instanceof class_2580 beacon) {
				Set<class_2338> beacons = LOADED_BEACONS.get(world);
				if (beacons != null) {
					beacons.remove(beacon.method_11016());
					// Empty sets are removed; hasNearbyActiveBeacon treats a missing set and an
					// empty one the same way.
					if (beacons.isEmpty()) {
						LOADED_BEACONS.remove(world);
					}
				}
			}
		});
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
			if (!(entity instanceof class_3222 player)) {
				return true;
			}
			// Only damage whose source matches the tag tested here can be cancelled; all other
			// damage passes.
			if (!source.method_48789(class_8103.field_42250)) {
				return true;
			}

			PlayerState state = PLAYER_STATES.get(player.method_5667());
			// Protection is one-shot: it is consumed here, and updatePlayer also clears it once
			// any of its three landing checks holds.
			if (state != null && state.protectNextFall) {
				state.protectNextFall = false;
				player.method_38785();
				return false;
			}
			return true;
		});
		// Clears references to the unloaded world so isMoving cannot compare positions across it.
		ServerWorldEvents.UNLOAD.register((server, world) -> {
			for (PlayerState state : PLAYER_STATES.values()) {
				if (state.lastLevel == world) {
					state.lastLevel = null;
					state.lastPosition = null;
				}
			}
		});
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			PLAYER_STATES.clear();
			LOADED_BEACONS.clear();
		});
	}

	private static void onServerTick(MinecraftServer server) {
		ServerConfigManager manager = AllWeNeed.serverConfigManager();
		// Until a config manager exists, no player is granted or stripped of anything.
		if (manager == null) {
			return;
		}

		ServerConfig config = manager.get();
		for (class_3222 player : server.method_3760().method_14571()) {
			updatePlayer(player, config.flight());
		}
	}

	private static void updatePlayer(class_3222 player, FlightConfig config) {
		PlayerState state = PLAYER_STATES.computeIfAbsent(player.method_5667(), ignored -> new PlayerState());
		// Compared by reference, so a new player object for the same UUID resets the state and
		// discards accumulators and pending protection.
		if (state.player != player) {
			state.resetFor(player);
		}

		// Clearing protection here limits it to the fall that directly follows losing flight.
		if (player.method_24828() || player.method_5799() || player.method_6101()) {
			state.protectNextFall = false;
		}

		// For players matching these two checks the ability flags are left alone; forgetting
		// grantedMayFly stops a later disableFlight from revoking them.
		if (player.method_68878() || player.method_7325()) {
			state.grantedMayFly = false;
			state.resetCostAccumulators();
			recordPosition(player, state);
			return;
		}

		if (!isAllowed(player, config)) {
			// Resetting the last denial lets a later resource message show again once flight is
			// allowed.
			state.lastDenial = DenialReason.NONE;
			disableFlight(player, state, true);
			recordPosition(player, state);
			return;
		}

		DenialReason denial = resourceDenial(player, config);
		if (denial != DenialReason.NONE) {
			// The stopped argument is the current flying flag, so a player in the air sees a
			// "stopped" message and one on the ground a "denied" message.
			notifyResourceDenial(player, state, denial, player.method_31549().field_7479);
			disableFlight(player, state, true);
			recordPosition(player, state);
			return;
		}

		state.awnFlightActive = true;
		ensureEffect(player, config.mode);
		ensureMayFly(player, state);

		// Costs are charged only while the flying flag is set; otherwise accumulators are zeroed
		// so partial amounts never carry over into the next flight.
		if (player.method_31549().field_7479) {
			boolean moving = isMoving(player, state);
			FlightConfig.CostGroup costs = moving ? config.cost.flight : config.cost.hover;
			DenialReason consumption = consumeCosts(player, state, costs);
			if (consumption != DenialReason.NONE) {
				notifyResourceDenial(player, state, consumption, true);
				disableFlight(player, state, true);
			} else {
				state.lastDenial = DenialReason.NONE;
			}
		} else {
			state.resetCostAccumulators();
			state.lastDenial = DenialReason.NONE;
		}

		recordPosition(player, state);
	}

	private static boolean isAllowed(class_3222 player, FlightConfig config) {
		// A null config or mode behaves exactly like OFF.
		if (config == null || config.mode == null || config.mode == FlightMode.OFF) {
			return false;
		}
		if (config.mode != FlightMode.BEACON) {
			return true;
		}
		// Only BEACON mode depends on position; every other non-OFF mode allows flight anywhere.
		return BeaconLocator.hasNearbyActiveBeacon(player, config.beacon);
	}

	/**
	 * Runs the same allow and resource checks as updatePlayer, but changes no state and charges
	 * nothing.
	 */
	public static boolean shouldRetainFlight(class_3222 player) {
		ServerConfigManager manager = AllWeNeed.serverConfigManager();
		if (manager == null || player.method_68878() || player.method_7325()) {
			return false;
		}
		FlightConfig config = manager.get().flight();
		return isAllowed(player, config) && resourceDenial(player, config) == DenialReason.NONE;
	}

	private static DenialReason resourceDenial(class_3222 player, FlightConfig config) {
		if (config == null || config.cost == null) {
			return DenialReason.NONE;
		}

		// Both groups are checked because either may apply later, depending on whether the player
		// moves.
		boolean usesExperience = requiresExperience(config.cost.hover) || requiresExperience(config.cost.flight);
		boolean usesHunger = requiresHunger(config.cost.hover) || requiresHunger(config.cost.flight);
		boolean experienceDenied = usesExperience && currentExperience(player) <= 0;
		boolean hungerDenied = usesHunger && availableHunger(player) <= 0.0F;
		return DenialReason.of(experienceDenied, hungerDenied);
	}

	private static boolean requiresExperience(FlightConfig.CostGroup group) {
		return group != null && isCostActive(group.experience);
	}

	private static boolean requiresHunger(FlightConfig.CostGroup group) {
		return group != null && isCostActive(group.hunger);
	}

	private static boolean isCostActive(CostRule rule) {
		// A rule counts only when enabled and with a positive rate; zero or negative rates are
		// ignored.
		return rule != null && rule.enabled && rule.pointsPerSecond > 0.0D;
	}

	private static void ensureEffect(class_3222 player, FlightMode mode) {
		class_6880<class_1291> effect = AllWeNeed.flightEffectHolder();
		class_1293 current = player.method_6112(effect);

		if (mode == FlightMode.PERMANENT) {
			// PERMANENT uses a duration of -1 and reapplies whenever the effect is missing or
			// fails the method_48559 check.
			if (current == null || !current.method_48559()) {
				player.method_6092(new class_1293(effect, -1, 0, false, true, true));
			}
			return;
		}

		// Other modes use a 100-tick effect renewed once 80 or fewer ticks remain, so it runs out
		// soon after these calls stop.
		if (current == null || current.method_5584() <= 80) {
			player.method_6092(new class_1293(effect, 100, 0, false, true, true));
		}
	}

	private static void ensureMayFly(class_3222 player, PlayerState state) {
		// Only an ability this code switches on is recorded in grantedMayFly, so disableFlight
		// never removes one the player already had.
		if (!player.method_31549().field_7478) {
			player.method_31549().field_7478 = true;
			state.grantedMayFly = true;
			player.method_7355();
		}
	}

	private static void disableFlight(class_3222 player, PlayerState state, boolean protectIfFlying) {
		// Protection is armed only while flying and when none of the three landing checks holds.
		if (protectIfFlying
			&& player.method_31549().field_7479
			&& !player.method_24828()
			&& !player.method_5799()
			&& !player.method_6101()) {
			state.protectNextFall = true;
		}

		boolean changed = false;
		if (player.method_68878() || player.method_7325()) {
			state.grantedMayFly = false;
		} else {
			// The flying flag is cleared only when this code granted the ability.
			if (player.method_31549().field_7479 && state.grantedMayFly) {
				player.method_31549().field_7479 = false;
				changed = true;
			}

			if (state.grantedMayFly) {
				player.method_31549().field_7478 = false;
				state.grantedMayFly = false;
				changed = true;
			}
		}

		if (changed) {
			player.method_7355();
		}
		// The effect is removed on every call, whether or not it is present.
		player.method_6016(AllWeNeed.flightEffectHolder());
		state.awnFlightActive = false;
		state.resetCostAccumulators();
	}

	private static boolean isMoving(class_3222 player, PlayerState state) {
		// Requires the same world and a recorded position, so the first tick after a reset or
		// world change counts as hovering.
		return state.lastLevel != null
			&& state.lastLevel == player.method_51469()
			&& state.lastPosition != null
			&& player.method_73189().method_1025(state.lastPosition) > MOVEMENT_THRESHOLD_SQUARED;
	}

	private static DenialReason consumeCosts(class_3222 player, PlayerState state, FlightConfig.CostGroup costs) {
		if (costs == null) {
			state.resetCostAccumulators();
			return DenialReason.NONE;
		}

		CostRule experience = costs.experience == null ? new CostRule() : costs.experience;
		CostRule hunger = costs.hunger == null ? new CostRule() : costs.hunger;
		if (isCostActive(experience)) {
			// Per-second rates are spread over 20 ticks: 3 points per second adds 0.15 per tick,
			// so the first whole point is taken on tick 7 (1.05).
			state.experienceAccumulator += experience.pointsPerSecond / 20.0D;
		}
		if (isCostActive(hunger)) {
			state.hungerAccumulator += hunger.pointsPerSecond / 20.0D;
		}

		int currentExperience = currentExperience(player);
		// Only whole points are taken; the fraction stays in the accumulator.
		int xpToTake = (int) Math.floor(state.experienceAccumulator);
		float availableHunger = availableHunger(player);
		// Both checks run before anything is taken, so a denial here leaves experience and hunger
		// untouched.
		boolean experienceDenied = isCostActive(experience) && (currentExperience <= 0 || xpToTake > currentExperience);
		// The small tolerance absorbs float rounding when the accumulator equals exactly what is
		// available.
		boolean hungerDenied = isCostActive(hunger) && (availableHunger <= 0.0F || state.hungerAccumulator > availableHunger + 0.000001F);
		DenialReason denial = DenialReason.of(experienceDenied, hungerDenied);
		if (denial != DenialReason.NONE) {
			return denial;
		}

		if (xpToTake > 0) {
			// Experience is removed by passing a negative amount.
			player.method_7255(-xpToTake);
			state.experienceAccumulator -= xpToTake;
		}

		if (state.hungerAccumulator > 0.0D) {
			class_1702 foodData = player.method_7344();
			// HungerCosts.consume works from the current food level and saturation; its leftover
			// becomes the new accumulator.
			HungerCosts.Result hungerResult = HungerCosts.consume(foodData.method_7586(), foodData.method_7589(), (float) state.hungerAccumulator);
			// A leftover near one whole point or more counts as a denial, and the food values are
			// left unchanged.
			if (!hungerResult.fullyConsumed() && hungerResult.leftover() > 0.999999F) {
				return DenialReason.HUNGER;
			}
			foodData.method_7580(hungerResult.foodLevel());
			foodData.method_7581(hungerResult.saturation());
			state.hungerAccumulator = hungerResult.leftover();
		}
		return DenialReason.NONE;
	}

	private static void notifyResourceDenial(class_3222 player, PlayerState state, DenialReason denial, boolean stopped) {
		// Repeating the same reason with the same stopped/denied state shows nothing, so each
		// message appears once per change rather than every tick.
		if (denial == DenialReason.NONE || (state.lastDenial == denial && state.lastDenialStopped == stopped)) {
			return;
		}

		state.lastDenial = denial;
		state.lastDenialStopped = stopped;
		String action = stopped ? "stopped" : "denied";
		// Builds keys such as "message.all_we_need.flight.stopped.hunger".
		player.method_43502(class_2561.method_43471("message.all_we_need.flight." + action + "." + denial.translationSuffix), true);
	}

	private static int currentExperience(class_3222 player) {
		return ExperiencePoints.currentPoints(player.field_7520, player.field_7510);
	}

	private static float availableHunger(class_3222 player) {
		class_1702 foodData = player.method_7344();
		return HungerCosts.available(foodData.method_7586(), foodData.method_7589());
	}

	/**
	 * Called at the end of every path through updatePlayer, so isMoving always compares with the
	 * previous tick.
	 */
	private static void recordPosition(class_3222 player, PlayerState state) {
		state.lastLevel = player.method_51469();
		state.lastPosition = player.method_73189();
	}

	private static final class PlayerState {
		private class_3222 player;
		private class_3218 lastLevel;
		private class_243 lastPosition;
		/**
		 * True only while the ability flag is on because this code set it.
		 */
		private boolean grantedMayFly;
		private boolean awnFlightActive;
		private boolean protectNextFall;
		private double experienceAccumulator;
		private double hungerAccumulator;
		private DenialReason lastDenial = DenialReason.NONE;
		/**
		 * Paired with lastDenial to suppress repeated messages in notifyResourceDenial.
		 */
		private boolean lastDenialStopped;

		private void resetFor(class_3222 player) {
			this.player = player;
			lastLevel = player.method_51469();
			lastPosition = player.method_73189();
			grantedMayFly = false;
			awnFlightActive = false;
			protectNextFall = false;
			lastDenial = DenialReason.NONE;
			lastDenialStopped = false;
			resetCostAccumulators();
		}

		private void resetCostAccumulators() {
			experienceAccumulator = 0.0D;
			hungerAccumulator = 0.0D;
		}
	}

	private enum DenialReason {
		NONE("none"),
		EXPERIENCE("experience"),
		HUNGER("hunger"),
		BOTH("both");

		private final String translationSuffix;

		DenialReason(String translationSuffix) {
			this.translationSuffix = translationSuffix;
		}

		private static DenialReason of(boolean experienceDenied, boolean hungerDenied) {
			// Both flags together give BOTH; one flag gives its own reason; neither gives NONE.
			if (experienceDenied && hungerDenied) {
				return BOTH;
			}
			if (experienceDenied) {
				return EXPERIENCE;
			}
			return hungerDenied ? HUNGER : NONE;
		}
	}

	private static final class BeaconLocator {
		private static boolean hasNearbyActiveBeacon(class_3222 player, FlightConfig.BeaconConfig config) {
			if (config == null) {
				return false;
			}
			// Only beacons loaded in the player's current world are considered.
			Set<class_2338> beacons = LOADED_BEACONS.get(player.method_51469());
			if (beacons == null || beacons.isEmpty()) {
				return false;
			}
			// Iterates a copy so stale positions can be removed from the live set during the loop.
			for (class_2338 pos : Set.copyOf(beacons)) {
				// Positions that no longer hold a beacon, or whose beacon returns true from
				// method_11015, are pruned here lazily.
				if (!(player.method_51469().method_8321(pos) instanceof class_2580 beacon) || beacon.method_11015()) {
					beacons.remove(pos);
					continue;
				}
				if (config.requireActive && beacon.method_10937().isEmpty()) {
					continue;
				}

				int level = getBeaconLevel(beacon, player.method_51469(), pos);
				if (level <= 0) {
					continue;
				}

				// rangeByLevel overrides the default of level * 10 + 10, which gives 20 blocks at
				// level 1 and 50 at level 4.
				int range = config.rangeByLevel.getOrDefault(level, level * 10 + 10);
				if (isInBeaconArea(player, pos, range)) {
					return true;
				}
			}
			return false;
		}

		private static Method getLevelsMethod;
		private static boolean getLevelsMethodResolved;

		private static int getBeaconLevel(class_2580 beacon, class_3218 world, class_2338 pos) {
			int levels = readEntityLevels(beacon);
			// A reflected level is capped at 4; zero or an unavailable method falls back to
			// scanning blocks.
			if (levels > 0) {
				return Math.min(4, levels);
			}

			return scanPyramid(world, pos);
		}

		private static int readEntityLevels(class_2580 beacon) {
			Method method = beaconLevelsMethod();
			if (method == null) {
				return 0;
			}

			// A failed call or a non-Integer result gives 0, which leads to the scan.
			try {
				Object result = method.invoke(beacon);
				if (result instanceof Integer levels) {
					return levels;
				}
			} catch (ReflectiveOperationException ignored) {
				return 0;
			}

			return 0;
		}

		// Looks up a public no-argument int accessor for the beacon level by name, once.
		private static Method beaconLevelsMethod() {
			// The result, including a failed lookup, is cached, so the search runs once.
			if (getLevelsMethodResolved) {
				return getLevelsMethod;
			}
			getLevelsMethodResolved = true;

			for (String methodName : new String[] {"getLevels", "getLevel", "levels"}) {
				try {
					Method method = class_2580.class.getMethod(methodName);
					if (method.getReturnType() == int.class || method.getReturnType() == Integer.class) {
						getLevelsMethod = method;
						return getLevelsMethod;
					}
				} catch (NoSuchMethodException ignored) {
					// Try the next candidate name.
				}
			}
			return null;
		}

		/**
		 * Layer y lies y blocks below the beacon and needs all (2y+1)² blocks in the tag: 9 blocks
		 * for layer 1, 81 for layer 4. The first incomplete layer stops the scan, so the result is
		 * 0 to 4.
		 */
		private static int scanPyramid(class_3218 world, class_2338 pos) {
			int levels = 0;
			for (int y = 1; y <= 4; y++) {
				boolean complete = true;
				for (int x = -y; x <= y && complete; x++) {
					for (int z = -y; z <= y; z++) {
						if (!world.method_8320(pos.method_10069(x, -y, z)).method_26164(class_3481.field_22275)) {
							complete = false;
							break;
						}
					}
				}
				if (!complete) {
					break;
				}
				levels = y;
			}
			return levels;
		}

		/**
		 * The box reaches range blocks past each horizontal edge of the beacon block and range
		 * blocks below it. Upward it adds the world's method_31605 value plus range; a beacon at
		 * x=10 with range 20 covers x from -10 to 31.
		 */
		private static boolean isInBeaconArea(class_3222 player, class_2338 pos, int range) {
			double minX = pos.method_10263() - range;
			double maxX = pos.method_10263() + 1.0D + range;
			double minY = pos.method_10264() - range;
			double maxY = pos.method_10264() + 1.0D + player.method_51469().method_31605() + range;
			double minZ = pos.method_10260() - range;
			double maxZ = pos.method_10260() + 1.0D + range;

			class_243 position = player.method_73189();
			return position.field_1352 >= minX
				&& position.field_1352 <= maxX
				&& position.field_1351 >= minY
				&& position.field_1351 <= maxY
				&& position.field_1350 >= minZ
				&& position.field_1350 <= maxZ;
		}
	}
}
