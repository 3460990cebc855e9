/*
 * Converts between the flight section of a Gson JSON tree and a FlightConfig, checking JSON kinds
 * and ranges as it reads. parse reads mode, then beacon, then cost, and each reader starts from a
 * freshly built object and overwrites only the fields that are present and non-null. Any wrong
 * type, unknown mode or out-of-range number aborts with a JsonParseException naming the dotted
 * path. serialize mirrors the same nesting and substitutes freshly built objects for null
 * sub-objects, so the mode, beacon and cost sections are always written.
 */
package com.ralnovia.allweneed.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Parses and serializes the explicit flight schema. The flight mode must be given as a string.
 */
public final class FlightConfigParser {
	private FlightConfigParser() {
	}

	/**
	 * A null node is rejected, unlike in serialize, which accepts null. An empty object yields OFF
	 * mode plus default-constructed beacon and cost objects.
	 */
	public static FlightConfig parse(JsonObject node) {
		if (node == null) {
			throw new JsonParseException("Flight configuration is missing");
		}

		FlightConfig config = new FlightConfig();
		config.mode = readMode(node);
		config.beacon = readBeacon(node);
		config.cost = readCosts(node);
		return config;
	}

	/**
	 * A null config is written as a default-constructed FlightConfig. The mode is stored by enum
	 * name, for example BEACON, which readMode accepts back unchanged.
	 */
	public static JsonObject serialize(FlightConfig config) {
		FlightConfig value = config == null ? new FlightConfig() : config;
		JsonObject node = new JsonObject();
		node.addProperty("mode", value.mode.name());
		node.add("beacon", serializeBeacon(value.beacon));
		node.add("cost", serializeCosts(value.cost));
		return node;
	}

	/**
	 * A missing or JSON-null mode means OFF. Non-string values such as 1 or true are rejected, so
	 * an ordinal cannot be used.
	 */
	private static FlightMode readMode(JsonObject node) {
		if (!node.has("mode") || node.get("mode").isJsonNull()) {
			return FlightMode.OFF;
		}
		JsonElement element = node.get("mode");
		if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
			throw new JsonParseException("Flight mode must be a string");
		}
		// Surrounding spaces and case are ignored, so " beacon " becomes BEACON. The error message
		// repeats the untrimmed text.
		String raw = element.getAsString().trim().toUpperCase(Locale.ROOT);
		try {
			return FlightMode.valueOf(raw);
		} catch (IllegalArgumentException exception) {
			throw new JsonParseException("Unknown flight mode: " + element.getAsString());
		}
	}

	/**
	 * Anything other than an absent, null or object value fails. A present beacon object always
	 * gets a full range map from readRanges, even when rangeByLevel is omitted.
	 */
	private static FlightConfig.BeaconConfig readBeacon(JsonObject node) {
		FlightConfig.BeaconConfig beacon = new FlightConfig.BeaconConfig();
		if (!node.has("beacon") || node.get("beacon").isJsonNull()) {
			return beacon;
		}
		if (!node.get("beacon").isJsonObject()) {
			throw new JsonParseException("Flight beacon configuration must be an object");
		}

		JsonObject beaconNode = node.getAsJsonObject("beacon");
		if (beaconNode.has("requireActive") && !beaconNode.get("requireActive").isJsonNull()) {
			beacon.requireActive = readBoolean(beaconNode.get("requireActive"), "beacon.requireActive");
		}
		beacon.rangeByLevel = readRanges(beaconNode);
		return beacon;
	}

	/**
	 * Builds a map of levels 1 to 4 in ascending order from the defaults, then lets each JSON
	 * entry overwrite its level. Levels not named in the JSON keep their default.
	 */
	private static Map<Integer, Integer> readRanges(JsonObject beaconNode) {
		Map<Integer, Integer> ranges = new LinkedHashMap<>();
		// The default range is level * 10 + 10, so level 1 gives 20 and level 4 gives 50.
		// serializeBeacon uses the same formula as its fallback.
		for (int level = 1; level <= 4; level++) {
			ranges.put(level, level * 10 + 10);
		}
		if (!beaconNode.has("rangeByLevel") || beaconNode.get("rangeByLevel").isJsonNull()) {
			return ranges;
		}
		if (!beaconNode.get("rangeByLevel").isJsonObject()) {
			throw new JsonParseException("beacon.rangeByLevel must be an object");
		}
		JsonObject rangeNode = beaconNode.getAsJsonObject("rangeByLevel");
		for (Map.Entry<String, JsonElement> entry : rangeNode.entrySet()) {
			int level;
			try {
				level = Integer.parseInt(entry.getKey());
			} catch (NumberFormatException exception) {
				throw new JsonParseException("Invalid beacon range level: " + entry.getKey());
			}
			if (level < 1 || level > 4) {
				throw new JsonParseException("Beacon range level must be 1-4: " + level);
			}
			// Fractional values such as 12.5 fail in readInt. Values too large for an int saturate
			// on the cast and then fail the inclusive 0 to 256 check below.
			int range = readInt(entry.getValue(), "beacon.rangeByLevel." + level);
			if (range < 0 || range > 256) {
				throw new JsonParseException("Beacon range must be between 0 and 256: " + range);
			}
			ranges.put(level, range);
		}
		return ranges;
	}

	/**
	 * This follows the same absent, null or object pattern as beacon. Hover and flight are read
	 * independently, so one group can be customised while the other keeps its defaults.
	 */
	private static FlightConfig.FlightCosts readCosts(JsonObject node) {
		FlightConfig.FlightCosts costs = new FlightConfig.FlightCosts();
		if (!node.has("cost") || node.get("cost").isJsonNull()) {
			return costs;
		}
		if (!node.get("cost").isJsonObject()) {
			throw new JsonParseException("Flight cost configuration must be an object");
		}
		JsonObject costNode = node.getAsJsonObject("cost");
		costs.hover = readCostGroup(costNode, "hover");
		costs.flight = readCostGroup(costNode, "flight");
		return costs;
	}

	private static FlightConfig.CostGroup readCostGroup(JsonObject costNode, String key) {
		FlightConfig.CostGroup group = new FlightConfig.CostGroup();
		if (!costNode.has(key) || costNode.get(key).isJsonNull()) {
			return group;
		}
		if (!costNode.get(key).isJsonObject()) {
			throw new JsonParseException("cost." + key + " must be an object");
		}
		JsonObject groupNode = costNode.getAsJsonObject(key);
		group.experience = readCostRule(groupNode, "experience", key);
		group.hunger = readCostRule(groupNode, "hunger", key);
		return group;
	}

	/**
	 * groupName is used only to build dotted error paths such as
	 * cost.flight.hunger.pointsPerSecond. Absent or null fields keep the values set by the
	 * CostRule constructor.
	 */
	private static CostRule readCostRule(JsonObject groupNode, String key, String groupName) {
		CostRule rule = new CostRule();
		if (!groupNode.has(key) || groupNode.get(key).isJsonNull()) {
			return rule;
		}
		if (!groupNode.get(key).isJsonObject()) {
			throw new JsonParseException("cost." + groupName + "." + key + " must be an object");
		}
		JsonObject ruleNode = groupNode.getAsJsonObject(key);
		String prefix = "cost." + groupName + "." + key;
		if (ruleNode.has("enabled") && !ruleNode.get("enabled").isJsonNull()) {
			rule.enabled = readBoolean(ruleNode.get("enabled"), prefix + ".enabled");
		}
		if (ruleNode.has("pointsPerSecond") && !ruleNode.get("pointsPerSecond").isJsonNull()) {
			rule.pointsPerSecond = readDouble(ruleNode.get("pointsPerSecond"), prefix + ".pointsPerSecond");
			// Both bounds are inclusive: 0 and 1000 pass, while -0.1 and 1000.5 fail.
			if (rule.pointsPerSecond < 0.0 || rule.pointsPerSecond > 1000.0) {
				throw new JsonParseException(prefix + ".pointsPerSecond must be between 0 and 1000");
			}
		}
		return rule;
	}

	/**
	 * Writes exactly levels 1 to 4, so any other keys in rangeByLevel are not written. A missing
	 * level is filled from the default formula, which means a later parse sees all four.
	 */
	private static JsonObject serializeBeacon(FlightConfig.BeaconConfig beacon) {
		FlightConfig.BeaconConfig value = beacon == null ? new FlightConfig.BeaconConfig() : beacon;
		JsonObject node = new JsonObject();
		node.addProperty("requireActive", value.requireActive);
		JsonObject ranges = new JsonObject();
		for (int level = 1; level <= 4; level++) {
			int range = value.rangeByLevel.getOrDefault(level, level * 10 + 10);
			ranges.addProperty(Integer.toString(level), range);
		}
		node.add("rangeByLevel", ranges);
		return node;
	}

	private static JsonObject serializeCosts(FlightConfig.FlightCosts costs) {
		FlightConfig.FlightCosts value = costs == null ? new FlightConfig.FlightCosts() : costs;
		JsonObject node = new JsonObject();
		node.add("hover", serializeCostGroup(value.hover));
		node.add("flight", serializeCostGroup(value.flight));
		return node;
	}

	private static JsonObject serializeCostGroup(FlightConfig.CostGroup group) {
		FlightConfig.CostGroup value = group == null ? new FlightConfig.CostGroup() : group;
		JsonObject node = new JsonObject();
		node.add("experience", serializeCostRule(value.experience));
		node.add("hunger", serializeCostRule(value.hunger));
		return node;
	}

	/**
	 * Both fields are written even when they hold their default values, so every serialized rule
	 * is complete.
	 */
	private static JsonObject serializeCostRule(CostRule rule) {
		CostRule value = rule == null ? new CostRule() : rule;
		JsonObject node = new JsonObject();
		node.addProperty("enabled", value.enabled);
		node.addProperty("pointsPerSecond", value.pointsPerSecond);
		return node;
	}

	/**
	 * Only a JSON true or false is accepted. The string "true" or the number 1 is rejected, and
	 * the message includes the dotted path.
	 */
	private static boolean readBoolean(JsonElement element, String path) {
		if (!element.isJsonPrimitive()) {
			throw new JsonParseException(path + " must be a boolean");
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (!primitive.isBoolean()) {
			throw new JsonParseException(path + " must be a boolean");
		}
		return primitive.getAsBoolean();
	}

	/**
	 * Whole numbers are detected through the double value: 30.0 passes as 30, while 30.5 fails
	 * because rint(30.5) is 30.0.
	 */
	private static int readInt(JsonElement element, String path) {
		if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
			throw new JsonParseException(path + " must be a number");
		}
		double value = element.getAsDouble();
		if (!Double.isFinite(value) || value != Math.rint(value)) {
			throw new JsonParseException(path + " must be an integer");
		}
		return (int) value;
	}

	/**
	 * Accepts any finite number, including fractions. Range checks are left to the caller.
	 */
	private static double readDouble(JsonElement element, String path) {
		if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
			throw new JsonParseException(path + " must be a number");
		}
		double value = element.getAsDouble();
		if (!Double.isFinite(value)) {
			throw new JsonParseException(path + " must be a finite number");
		}
		return value;
	}
}
