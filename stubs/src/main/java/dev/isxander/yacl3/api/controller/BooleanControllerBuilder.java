// Stand-in for yacl3's BooleanControllerBuilder, used because yacl3 can't be had here.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class BooleanControllerBuilder implements ControllerBuilder<Boolean> {
    private BooleanControllerBuilder() {
    }

    public static BooleanControllerBuilder create(Option<Boolean> option) {
        return new BooleanControllerBuilder();
    }
}
