/*
 * Holds one player's rate-limit state: a one-second sliding window of timestamps per rule, a
 * single count for per-tick rules, the last notice times per rule and a one-shot kick flag. Every
 * method is synchronized because one counter can be reached from several threads.
 */
package com.ralnovia.allweneed.server;

import com.ralnovia.allweneed.config.PacketLimitRule;

import java.util.ArrayDeque;

final class PacketRateCounter {
	static final long SECOND_NANOS = 1_000_000_000L;
	static final long ACTIONBAR_COOLDOWN_NANOS = 3_000_000_000L;
	static final long LOG_COOLDOWN_NANOS = 5_000_000_000L;

	/**
	 * Indexed by rule ordinal; each deque holds the nanoTime of allowed actions, oldest first.
	 */
	private final ArrayDeque<Long>[] windows;
	private final long[] lastActionbar;
	private final long[] lastLog;
	private int movementTick = Integer.MIN_VALUE;
	private int movementCount;
	private boolean kickScheduled;

	PacketRateCounter() {
		windows = new ArrayDeque[PacketLimitRule.values().length];
		lastActionbar = new long[PacketLimitRule.values().length];
		lastLog = new long[PacketLimitRule.values().length];
		for (int i = 0; i < windows.length; i++) windows[i] = new ArrayDeque<>();
	}

	synchronized boolean allow(PacketLimitRule rule, int limit, int serverTick, long now) {
		// All per-tick rules share movementTick and movementCount; with limit 2, the third call
		// within one server tick is denied and the count restarts at the next tick.
		if (rule.unit() == PacketLimitRule.Unit.PER_TICK) {
			if (movementTick != serverTick) {
				movementTick = serverTick;
				movementCount = 0;
			}
			if (movementCount >= limit) return false;
			movementCount++;
			return true;
		}

		ArrayDeque<Long> window = windows[rule.ordinal()];
		// Example: limit 3, entries at 0.2, 0.5 and 0.9 s, now 1.3 s: the cutoff of 0.3 s evicts
		// 0.2, two remain, so 1.3 is recorded and allowed. Denials record nothing.
		long cutoff = now - SECOND_NANOS;
		while (!window.isEmpty() && window.peekFirst() <= cutoff) window.removeFirst();
		if (window.size() >= limit) return false;
		window.addLast(now);
		return true;
	}

	synchronized Notice notice(PacketLimitRule rule, long now) {
		int index = rule.ordinal();
		// A stored zero counts as never sent, so the first denial always notifies.
		boolean actionbar = lastActionbar[index] == 0 || now - lastActionbar[index] >= ACTIONBAR_COOLDOWN_NANOS;
		boolean log = lastLog[index] == 0 || now - lastLog[index] >= LOG_COOLDOWN_NANOS;
		if (actionbar) lastActionbar[index] = now;
		if (log) lastLog[index] = now;
		return new Notice(actionbar, log);
	}

	synchronized boolean markKickScheduled() {
		if (kickScheduled) return false;
		kickScheduled = true;
		return true;
	}

	record Notice(boolean actionbar, boolean log) {}
}
