/*
 * Mutable flight settings: a mode, a table of beacon ranges by level, and hover and flight costs,
 * each split into experience and hunger CostRules. Every copy method builds new nested objects and
 * replaces a null child with a default one, so a copy never shares or lacks a sub-object.
 */
package com.ralnovia.allweneed.config;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FlightConfig {
    public FlightMode mode = FlightMode.OFF;
    public BeaconConfig beacon = new BeaconConfig();
    public FlightCosts cost = new FlightCosts();

    public FlightConfig copy() {
        FlightConfig copy = new FlightConfig();
        copy.mode = mode;
        copy.beacon = beacon == null ? new BeaconConfig() : beacon.copy();
        copy.cost = cost == null ? new FlightCosts() : cost.copy();
        return copy;
    }

    public static final class BeaconConfig {
        public boolean requireActive = true;
        /**
         * Levels 1 to 4 map to ranges 20 to 50 in steps of 10. Wrapping Map.of in a LinkedHashMap
         * makes the table mutable.
         */
        public Map<Integer, Integer> rangeByLevel = new LinkedHashMap<>(Map.of(
                1, 20,
                2, 30,
                3, 40,
                4, 50));

        public BeaconConfig copy() {
            BeaconConfig copy = new BeaconConfig();
            copy.requireActive = requireActive;
            // A null table is copied as an empty map, not as the four default levels, unlike a
            // null beacon in FlightConfig.copy, which gets the defaults.
            copy.rangeByLevel = rangeByLevel == null ? new LinkedHashMap<>() : new LinkedHashMap<>(rangeByLevel);
            return copy;
        }
    }

    public static final class FlightCosts {
        public CostGroup hover = new CostGroup();
        public CostGroup flight = new CostGroup();

        public FlightCosts copy() {
            FlightCosts copy = new FlightCosts();
            copy.hover = hover == null ? new CostGroup() : hover.copy();
            copy.flight = flight == null ? new CostGroup() : flight.copy();
            return copy;
        }
    }

    public static final class CostGroup {
        public CostRule experience = new CostRule();
        public CostRule hunger = new CostRule();

        public CostGroup copy() {
            CostGroup copy = new CostGroup();
            copy.experience = experience == null ? new CostRule() : experience.copy();
            copy.hunger = hunger == null ? new CostRule() : hunger.copy();
            return copy;
        }
    }
}
