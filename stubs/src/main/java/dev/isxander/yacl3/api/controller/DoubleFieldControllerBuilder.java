// Stand-in for yacl3's DoubleFieldControllerBuilder, used because yacl3 can't be had here.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class DoubleFieldControllerBuilder implements ControllerBuilder<Double> {
    private double min = -Double.MAX_VALUE;
    private double max = Double.MAX_VALUE;

    private DoubleFieldControllerBuilder() {
    }

    public static DoubleFieldControllerBuilder create(Option<Double> option) {
        // The option argument is ignored here, while yacl3 binds the builder to it.
        return new DoubleFieldControllerBuilder();
    }

    public DoubleFieldControllerBuilder range(double min, double max) {
        this.min = min;
        this.max = max;
        return this;
    }

    @Override
    public Double hold(Double value) {
        return Math.max(min, Math.min(max, value));
    }
}
