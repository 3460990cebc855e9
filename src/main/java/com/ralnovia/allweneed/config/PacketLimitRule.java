/*
 * A fixed catalogue of packet-limit rules. Each rule carries its configuration id, a suggested
 * limit used as the default and an inclusive maximum that the parser enforces. It also records
 * whether the count is taken per second or per tick. byId maps user text back to a constant, and
 * the values() order drives both building the default map and serialization.
 */
package com.ralnovia.allweneed.config;

import java.util.Arrays;
import java.util.Locale;

/**
 * Packet-limit identifiers used in configuration text. The enum declaration order is the
 * serialization order.
 */
public enum PacketLimitRule {
	TOTAL("total", 2000, 100000, Unit.PER_SECOND),
	/**
	 * MOVEMENT is the only rule counted per tick, so its suggested limit of 20 applies per tick
	 * rather than per second.
	 */
	MOVEMENT("movement", 20, 1000, Unit.PER_TICK),
	CHAT("chat", 20, 10000, Unit.PER_SECOND),
	COMMANDS("commands", 20, 10000, Unit.PER_SECOND),
	COMMAND_SUGGESTIONS("command_suggestions", 40, 10000, Unit.PER_SECOND),
	ITEM_DROPS("item_drops", 80, 10000, Unit.PER_SECOND),
	CUSTOM_PAYLOADS("custom_payloads", 400, 10000, Unit.PER_SECOND),
	ATTACK("attack", 80, 10000, Unit.PER_SECOND),
	BLOCK_BREAK("block_break", 120, 10000, Unit.PER_SECOND),
	USE_INTERACT("use_interact", 120, 10000, Unit.PER_SECOND),
	CONTAINER_CLICK("container_click", 160, 10000, Unit.PER_SECOND);

	public enum Unit {
		PER_SECOND,
		PER_TICK
	}

	private final String id;
	private final int suggestedLimit;
	private final int maximumLimit;
	private final Unit unit;

	PacketLimitRule(String id, int suggestedLimit, int maximumLimit, Unit unit) {
		this.id = id;
		this.suggestedLimit = suggestedLimit;
		this.maximumLimit = maximumLimit;
		this.unit = unit;
	}

	public String id() {
		return id;
	}

	public int suggestedLimit() {
		return suggestedLimit;
	}

	public int maximumLimit() {
		return maximumLimit;
	}

	public Unit unit() {
		return unit;
	}

	/**
	 * Matching ignores surrounding spaces and case, so " Chat " finds CHAT. A null id becomes the
	 * empty string, matches nothing and throws IllegalArgumentException.
	 */
	public static PacketLimitRule byId(String id) {
		String normalized = id == null ? "" : id.trim().toLowerCase(Locale.ROOT);
		return Arrays.stream(values())
				.filter(rule -> rule.id.equals(normalized))
				.findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Unknown packet rule: " + id));
	}
}
