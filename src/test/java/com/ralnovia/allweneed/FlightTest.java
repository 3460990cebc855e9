/*
 * Drives the flight feature on a server started from a temporary world. Each test writes the
 * flight section of the config and lets config() start or reload the server, then sets player
 * flags and positions and ticks to check what the feature grants, charges and takes away. The
 * fields s and e are shared by the helpers and are set by the first config() call, so every server
 * test calls config() before using them. The last test never starts a server and checks the
 * experience curve and HungerCosts directly.
 */
package com.ralnovia.allweneed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnovia.allweneed.config.ExperiencePoints;
import com.ralnovia.allweneed.config.HungerCosts;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1291;
import net.minecraft.class_1702;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2580;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlightTest {
    /**
     * JUnit gives each test a fresh empty directory, so each server starts without a config file
     * left by an earlier test.
     */
    @TempDir
    Path world;
    /**
     * Null until the first config() call; stop() checks for null because the pure-calculation test
     * never starts a server.
     */
    MinecraftServer s;
    /**
     * Captured only after TestHost.start has loaded the mod, then passed to method_6112 on each
     * player, whose null result the tests assert wherever no effect may be present.
     */
    class_6880<class_1291> e;

    @AfterEach
    void stop() {
        if (s != null) s.stop();
    }

    /** Writes the flight part of the mod's config file; the first call starts the server, later ones reload and tick. */
    void config(String flight) throws Exception {
        // The directory must exist first, because writeString does not create parent directories.
        Files.createDirectories(world.resolve("serverconfig"));
        // Single quotes keep the Java literals short and are swapped for double quotes, so
        // config("'mode':'OFF'") writes {"features":{"flight":{"mode":"OFF"}}}.
        Files.writeString(world.resolve("serverconfig/all_we_need.json"), ("{'features':{'flight':{" + flight + "}}}").replace('\'', '"'));
        if (s == null) {
            s = TestHost.start(world);
            e = AllWeNeed.flightEffectHolder();
            return;
        }
        // Later calls go through the reload command, which must return 1; the extra tick lets the
        // feature act on the new settings before the caller asserts.
        assertEquals(1, s.runCommand(s.consoleSource(), "all_we_need reload"));
        s.tick();
    }

    /**
     * Runs exactly n ticks; zero or a negative n runs none.
     */
    void tick(int n) {
        while (n-- > 0) s.tick();
    }

    /**
     * Reads field_7478 from method_31549; the assertions show the feature setting it in PERMANENT
     * and BEACON modes and clearing its own grant in OFF.
     */
    static boolean may(class_3222 p) {
        return p.method_31549().field_7478;
    }

    @Test
    void permanentLeavesCreativeAndSpectatorAndOffTakesOnlyItsOwn() throws Exception {
        config("'mode':'PERMANENT'");
        class_3222 p = s.join("p", 0), b = s.join("b", 0), c = s.join("c", 0), sp = s.join("s", 0);
        // b and sp start with field_7478 already true, so OFF can be checked to clear only what
        // the feature itself set.
        b.method_31549().field_7478 = sp.method_31549().field_7478 = true;
        // c is in creative, so PERMANENT leaves its field_7478 false and gives it no effect.
        c.creative = true;
        sp.spectator = true;
        s.tick();
        assertTrue(may(p));
        assertTrue(p.method_6112(e).method_48559());
        assertFalse(may(c));
        assertNull(c.method_6112(e));
        assertNull(sp.method_6112(e));

        // OFF clears p's grant and effect but leaves b and sp true, since their flag was set
        // outside the feature.
        config("'mode':'OFF'");
        assertFalse(may(p));
        assertNull(p.method_6112(e));
        assertNull(b.method_6112(e));
        assertTrue(may(b));
        assertTrue(may(sp));
    }

    @Test
    void beaconPyramidRangeBeamAndTimedEffect() throws Exception {
        // Level 2 maps to range 5 while levels 1 and 3 get 99, so a beacon read at the wrong level
        // would keep p in range at x = 7.
        config("'mode':'BEACON','beacon':{'rangeByLevel':{'1':99,'2':5,'3':99}}");
        class_2680 base = new class_2680(Set.of(class_3481.field_22275));
        // Builds a 3 by 3 layer at y 69 and a 5 by 5 layer at y 68 under the beacon at y 70, a
        // two-level pyramid.
        for (int y = 1; y <= 2; y++)
            for (int x = -y; x <= y; x++)
                for (int z = -y; z <= y; z++) s.level().setBlock(new class_2338(x, 70 - y, z), base);
        class_2580 beacon = new class_2580(new class_2338(0, 70, 0));
        s.level().addBlockEntity(beacon);
        class_3222 p = s.join("p", 0);
        p.position = new class_243(6, 90, 0);
        s.tick();
        // The beacon is not yet active, so nothing is granted even though p is within range.
        assertFalse(may(p));

        beacon.active = true;
        // 130 ticks give the active beacon time to apply a timed effect with more than 80 ticks
        // left.
        tick(130);
        assertTrue(may(p));
        assertTrue(p.method_6112(e).method_5584() > 80);
        // x = 7 lies outside range 5, and leaving removes both the grant and the effect on the
        // next tick.
        p.position = new class_243(7, 90, 0);
        s.tick();
        assertFalse(may(p));
        assertNull(p.method_6112(e));
        p.position = new class_243(6, 90, 0);
        s.tick();
        assertTrue(may(p));
        // As a spectator p is no longer refreshed; the effect and the grant last 99 more ticks and
        // are gone on the 100th.
        p.spectator = true;
        tick(99);
        assertTrue(p.method_6112(e) != null && may(p));
        s.tick();
        assertNull(p.method_6112(e));

        // With both flags cleared the beacon grants again on the next tick; removing its block
        // entity then withdraws the grant.
        p.spectator = p.method_31549().field_7478 = false;
        s.tick();
        assertTrue(may(p));
        s.level().removeBlockEntity(beacon.pos);
        s.tick();
        assertFalse(may(p));
    }

    @Test
    void costsChargeExperienceAndHungerAndDenyOncePerReason() throws Exception {
        // Hover costs 20 experience points per second and moving flight 20 hunger points per
        // second, one point per tick.
        config("'mode':'PERMANENT','cost':{'hover':{'experience':{'enabled':true,'pointsPerSecond':20}},"
            + "'flight':{'hunger':{'enabled':true,'pointsPerSecond':20}}}");
        class_3222 p = s.join("p", 0);
        tick(2);
        // p joined with no experience, so flight is denied; that denial gives the first action-bar
        // message checked at the end.
        assertFalse(may(p));
        // ExperiencePoints.currentPoints(1, .5) is 7 + 0.5 * 9 = 11.5, rounded to 12 points,
        // enough for the hover cost.
        p.field_7520 = 1;
        p.field_7510 = .5f;
        s.tick();
        assertTrue(may(p));

        // Two ticks hovering in place take 2 points: 12 - 2 = 10 is 3 of the 9 points past level
        // 1's 7, so field_7520 stays 1 and field_7510 becomes 1/3.
        p.method_31549().field_7479 = true;
        p.onGround = false;
        tick(2);
        assertEquals(1, p.field_7520);
        assertEquals(1 / 3f, p.field_7510, 1e-6);
        class_1702 food = p.method_7344();
        food.method_7581(.5f);
        // Moving .02 blocks each tick counts as flight, not hover, so hunger is charged while the
        // experience progress stays at 1/3.
        for (int i = 1; i <= 2; i++) {
            p.position = new class_243(i * .02, 64, 0);
            s.tick();
        }
        assertEquals(19, food.method_7586());
        assertEquals(0, food.method_7589());
        assertEquals(1 / 3f, p.field_7510, 1e-6);

        // Setting method_7580 to 0 and method_7581 to .25 leaves too little for the hunger cost,
        // so flight stops and field_7479 is cleared.
        food.method_7580(0);
        food.method_7581(.25f);
        tick(2);
        assertFalse(p.method_31549().field_7479);
        // Only two messages despite several denied ticks: each reason is reported once.
        assertEquals(List.of("Flight denied: not enough experience", "Flight stopped: not enough food"),
            p.actionBar.stream().map(class_2561::getString).toList());
    }

    @Test
    void fallProtectionOnceUntilGroundWaterOrClimbable() throws Exception {
        // Each round sets field_7479 under PERMANENT and then switches to OFF while p is airborne,
        // which arms one protected fall.
        config("'mode':'PERMANENT'");
        class_3222 p = s.join("p", 0);
        p.onGround = false;
        for (int i = 0; i < 4; i++) {
            config("'mode':'PERMANENT'");
            p.method_31549().field_7479 = true;
            config("'mode':'OFF'");
            // Round i gives p one contact for a single tick: none in round 0, ground in 1, water
            // in 2, climbable in 3.
            p.onGround = i == 1;
            p.inWater = i == 2;
            p.climbing = i == 3;
            s.tick();
            p.onGround = p.inWater = p.climbing = false;
            // fall(4) returns false only for the protected fall: in round 0 nothing cleared it,
            // while in rounds 1 to 3 the contact did, so both falls return true.
            assertEquals(i > 0, p.fall(4));
            assertTrue(p.fall(4));
        }
    }

    @Test
    void beaconflightDisallowCancelledOnlyWhileAllowed() throws Exception {
        config("'mode':'PERMANENT'");
        class_3222 p = s.join("p", 0);
        s.tick();
        // While PERMANENT allows flight, disallowFlight is cancelled and field_7478 stays true.
        p.disallowFlight();
        assertTrue(may(p));
        config("'mode':'OFF'");
        // Under OFF the flag set by hand is not the feature's grant, so disallowFlight takes
        // effect.
        p.method_31549().field_7478 = true;
        p.disallowFlight();
        assertFalse(may(p));
    }

    @Test
    void experiencePointsAndHungerCostRules() {
        // Worked values: 16*16 + 6*16 = 352; 2.5*289 - 40.5*17 + 360 = 394; 2.5*961 - 40.5*31 +
        // 360 = 1507; 4.5*1024 - 162.5*32 + 2220 = 1628.
        assertEquals(352, ExperiencePoints.currentPoints(16, 0));
        assertEquals(394, ExperiencePoints.currentPoints(17, 0));
        assertEquals(1507, ExperiencePoints.currentPoints(31, 0));
        assertEquals(1628, ExperiencePoints.currentPoints(32, 0));
        // Full progress at each boundary equals the next level's start, for example 315 + 37 = 352
        // at level 15, so the curve does not jump where its formulas change.
        for (int level : new int[] {15, 16, 30, 31})
            assertEquals(ExperiencePoints.currentPoints(level + 1, 0), ExperiencePoints.currentPoints(level, 1));
        // 1507 + 0.5 * (9*31 - 158) = 1507 + 60.5 = 1567.5, which rounds up to 1568.
        assertEquals(1568, ExperiencePoints.currentPoints(31, .5f));
        assertEquals(new HungerCosts.Result(0, 0, 2), HungerCosts.consume(3, 0, 5));
        assertEquals(new HungerCosts.Result(2, 0, 0), HungerCosts.consume(5, 0, Math.nextDown(3f)));
        assertEquals(new HungerCosts.Result(5, 0, 0), HungerCosts.consume(5, -1, 0));
    }
}
