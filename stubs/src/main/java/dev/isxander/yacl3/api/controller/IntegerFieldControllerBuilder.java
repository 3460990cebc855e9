// Stand-in for yacl3's IntegerFieldControllerBuilder, used because yacl3 can't be had here.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class IntegerFieldControllerBuilder implements ControllerBuilder<Integer> {
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;

    private IntegerFieldControllerBuilder() {
    }

    public static IntegerFieldControllerBuilder create(Option<Integer> option) {
        // The option argument is ignored here, while yacl3 binds the builder to it.
        return new IntegerFieldControllerBuilder();
    }

    public IntegerFieldControllerBuilder range(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    @Override
    public Integer hold(Integer value) {
        return Math.max(min, Math.min(max, value));
    }
}
