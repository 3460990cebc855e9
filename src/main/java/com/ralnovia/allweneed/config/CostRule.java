/*
 * A toggleable cost that defaults to disabled at 1.0 points per second; copy returns a new
 * instance with the same values.
 */
package com.ralnovia.allweneed.config;

public final class CostRule {
    public boolean enabled;
    public double pointsPerSecond;

    public CostRule() {
        this(false, 1.0D);
    }

    public CostRule(boolean enabled, double pointsPerSecond) {
        this.enabled = enabled;
        this.pointsPerSecond = pointsPerSecond;
    }

    public CostRule copy() {
        return new CostRule(enabled, pointsPerSecond);
    }
}
