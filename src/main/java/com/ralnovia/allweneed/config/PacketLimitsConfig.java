/*
 * Holds the operator exemption flag and one Rule (mode plus limit) per PacketLimitRule. It starts
 * fully populated with DEFAULT mode and each rule's suggested limit. rule() and copy() return a
 * rule even when its entry is missing from the public map.
 */
package com.ralnovia.allweneed.config;

import java.util.EnumMap;
import java.util.Map;

/**
 * Editable multiplayer packet-limit settings.
 */
public final class PacketLimitsConfig {
	public boolean exemptOperators = true;
	public Map<PacketLimitRule, Rule> rules = defaultsMap();

	/**
	 * Fills a missing entry with defaults and stores it in rules, so this getter can change the
	 * map.
	 */
	public Rule rule(PacketLimitRule rule) {
		return rules.computeIfAbsent(rule, ignored -> Rule.defaults(rule));
	}

	/**
	 * The copy always holds every rule in a new EnumMap, with each Rule copied, so edits to the
	 * copy do not reach this object. Reading through rule() may first add defaults to this config.
	 */
	public PacketLimitsConfig copy() {
		PacketLimitsConfig copy = new PacketLimitsConfig();
		copy.exemptOperators = exemptOperators;
		copy.rules = new EnumMap<>(PacketLimitRule.class);
		for (PacketLimitRule rule : PacketLimitRule.values()) {
			copy.rules.put(rule, rule(rule).copy());
		}
		return copy;
	}

	private static Map<PacketLimitRule, Rule> defaultsMap() {
		Map<PacketLimitRule, Rule> values = new EnumMap<>(PacketLimitRule.class);
		for (PacketLimitRule rule : PacketLimitRule.values()) {
			values.put(rule, Rule.defaults(rule));
		}
		return values;
	}

	public static final class Rule {
		public PacketLimitMode mode = PacketLimitMode.DEFAULT;
		public int limit;

		public static Rule defaults(PacketLimitRule rule) {
			Rule value = new Rule();
			value.limit = rule.suggestedLimit();
			return value;
		}

		public Rule copy() {
			Rule copy = new Rule();
			copy.mode = mode;
			copy.limit = limit;
			return copy;
		}
	}
}
