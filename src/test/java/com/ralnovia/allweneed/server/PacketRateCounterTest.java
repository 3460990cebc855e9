/*
 * Drives PacketRateCounter with explicit clock values through the sliding window of allow and the
 * two cooldown flags notice returns per rule.
 */
package com.ralnovia.allweneed.server;

import static com.ralnovia.allweneed.config.PacketLimitRule.CHAT;
import static com.ralnovia.allweneed.config.PacketLimitRule.COMMANDS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;

/** The timing the job tests can't wait for: the window sliding on, and notices again after their cooldown. */
class PacketRateCounterTest {
    static final long MS = 1_000_000L;

    @Test
    void windowSlidesAndDeniedRequestsAreNotRecorded() {
        var counter = new PacketRateCounter();
        // At 1000 the 0 request has aged out; at 1500 only 1000 counts, as the refused 900 and
        // 1400 were never recorded.
        assertEquals(List.of(true, true, false, true, false, true),
            LongStream.of(0, 500, 900, 1000, 1400, 1500).mapToObj(t -> counter.allow(CHAT, 2, 0, 5000 * MS + t * MS)).toList());
    }

    @Test
    void noticesComeBackAfterTheirCooldownPerRule() {
        var counter = new PacketRateCounter();
        // The first flag returns at 13,000 but not at 12,999, and the second is back by 15,000.
        assertEquals(List.of(
                new PacketRateCounter.Notice(true, true), new PacketRateCounter.Notice(false, false),
                new PacketRateCounter.Notice(true, false), new PacketRateCounter.Notice(false, true)),
            LongStream.of(10_000, 12_999, 13_000, 15_000).mapToObj(t -> counter.notice(CHAT, t * MS)).toList());
        // COMMANDS keeps its own cooldowns, so it still gets both flags at 12,999.
        assertEquals(new PacketRateCounter.Notice(true, true), counter.notice(COMMANDS, 12_999 * MS));
    }
}
