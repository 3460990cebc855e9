/*
 * Reads and writes the packet-limits section of a Gson JSON tree. parse starts from a default
 * PacketLimitsConfig and overrides exemptOperators when it is present. It then replaces the rule
 * map with one built by readRules, where readMode and readLimit fill each rule and fall back to
 * DEFAULT and the suggested limit. serialize walks the rules in enum order and writes each under
 * its id with a mode name and a limit.
 */
package com.ralnovia.allweneed.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Strict parser/serializer for the packet-limits schema. Unknown rule identifiers are rejected.
 */
public final class PacketLimitsConfigParser {
	private PacketLimitsConfigParser() {
	}

	/**
	 * A null node throws. An empty object gives exemptOperators true and every rule at its
	 * defaults.
	 */
	public static PacketLimitsConfig parse(JsonObject node) {
		if (node == null) {
			throw new JsonParseException("Packet limits configuration is missing");
		}

		PacketLimitsConfig config = new PacketLimitsConfig();
		if (node.has("exemptOperators") && !node.get("exemptOperators").isJsonNull()) {
			config.exemptOperators = readBoolean(node.get("exemptOperators"), "exemptOperators");
		}
		config.rules = readRules(node);
		return config;
	}

	/**
	 * A null config is written as defaults. Because rules are fetched through rule(), a rule
	 * missing from the map is written with defaults and is also added to that map.
	 */
	public static JsonObject serialize(PacketLimitsConfig config) {
		PacketLimitsConfig value = config == null ? new PacketLimitsConfig() : config;
		JsonObject node = new JsonObject();
		node.addProperty("exemptOperators", value.exemptOperators);
		JsonObject rules = new JsonObject();
		for (PacketLimitRule rule : PacketLimitRule.values()) {
			PacketLimitsConfig.Rule configured = value.rule(rule);
			JsonObject ruleNode = new JsonObject();
			ruleNode.addProperty("mode", configured.mode.name());
			ruleNode.addProperty("limit", configured.limit);
			rules.add(rule.id(), ruleNode);
		}
		node.add("rules", rules);
		return node;
	}

	/**
	 * The result always contains every PacketLimitRule, and rules that are absent or null in the
	 * JSON get Rule.defaults.
	 */
	private static Map<PacketLimitRule, PacketLimitsConfig.Rule> readRules(JsonObject node) {
		Map<PacketLimitRule, PacketLimitsConfig.Rule> result = new EnumMap<>(PacketLimitRule.class);
		JsonObject rulesNode = null;
		if (node.has("rules") && !node.get("rules").isJsonNull()) {
			if (!node.get("rules").isJsonObject()) {
				throw new JsonParseException("packet_limits.rules must be an object");
			}
			rulesNode = node.getAsJsonObject("rules");
			// Every key is checked before any rule is read, so one unknown id fails the whole
			// parse. Known keys are stored under the rule's own id, which is what is read below.
			JsonObject canonical = new JsonObject();
			// Keys that differ only in case or spacing, such as "Chat" and "chat", land on the
			// same id, and the one iterated later replaces the earlier one.
			for (String key : rulesNode.keySet()) {
				try {
					canonical.add(PacketLimitRule.byId(key).id(), rulesNode.get(key));
				} catch (IllegalArgumentException exception) {
					throw new JsonParseException("Unknown packet limit rule: " + key);
				}
			}
			rulesNode = canonical;
		}

		// Iterating values() rather than the JSON keys is what guarantees exactly one entry per
		// rule.
		for (PacketLimitRule rule : PacketLimitRule.values()) {
			PacketLimitsConfig.Rule configured = PacketLimitsConfig.Rule.defaults(rule);
			if (rulesNode != null && rulesNode.has(rule.id()) && !rulesNode.get(rule.id()).isJsonNull()) {
				JsonElement element = rulesNode.get(rule.id());
				if (!element.isJsonObject()) {
					throw new JsonParseException("packet_limits.rules." + rule.id() + " must be an object");
				}
				JsonObject ruleNode = element.getAsJsonObject();
				// Mode and limit are read independently, so a limit is validated even when the
				// mode is DEFAULT or UNLIMITED.
				configured.mode = readMode(ruleNode, rule);
				configured.limit = readLimit(ruleNode, rule);
			}
			result.put(rule, configured);
		}
		return result;
	}

	private static PacketLimitMode readMode(JsonObject node, PacketLimitRule rule) {
		if (!node.has("mode") || node.get("mode").isJsonNull()) {
			return PacketLimitMode.DEFAULT;
		}
		JsonElement element = node.get("mode");
		if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
			throw new JsonParseException("packet_limits.rules." + rule.id() + ".mode must be a string");
		}
		try {
			// Case and surrounding spaces are ignored, so "custom" gives CUSTOM. Numbers and
			// booleans were already rejected above.
			return PacketLimitMode.valueOf(element.getAsString().trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException exception) {
			throw new JsonParseException("Unknown packet limit mode for " + rule.id() + ": " + element.getAsString());
		}
	}

	/**
	 * An absent or null limit falls back to the suggested value, for example 20 for movement.
	 */
	private static int readLimit(JsonObject node, PacketLimitRule rule) {
		if (!node.has("limit") || node.get("limit").isJsonNull()) {
			return rule.suggestedLimit();
		}
		JsonElement element = node.get("limit");
		if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
			throw new JsonParseException("packet_limits.rules." + rule.id() + ".limit must be a number");
		}
		double value = element.getAsDouble();
		// A value of 20.0 passes as 20, while 20.5 fails. Very large values saturate on the int
		// cast and then fail the range check.
		if (!Double.isFinite(value) || value != Math.rint(value)) {
			throw new JsonParseException("packet_limits.rules." + rule.id() + ".limit must be an integer");
		}
		int limit = (int) value;
		// The bounds are inclusive and differ per rule: movement accepts 1 to 1000 and total
		// accepts 1 to 100000, while a limit of 0 is rejected.
		if (limit < 1 || limit > rule.maximumLimit()) {
			throw new JsonParseException("packet_limits.rules." + rule.id() + ".limit must be between 1 and " + rule.maximumLimit());
		}
		return limit;
	}

	/**
	 * Error paths here get a packet_limits. prefix. A string such as "true" is rejected because
	 * only a JSON boolean passes.
	 */
	private static boolean readBoolean(JsonElement element, String path) {
		if (!element.isJsonPrimitive()) {
			throw new JsonParseException("packet_limits." + path + " must be a boolean");
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (!primitive.isBoolean()) {
			throw new JsonParseException("packet_limits." + path + " must be a boolean");
		}
		return primitive.getAsBoolean();
	}
}
