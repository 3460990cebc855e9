// Stand-in for yacl3's ControllerBuilder, used because yacl3 can't be had here: holds a value the
// user enters to what the controller allows.
package dev.isxander.yacl3.api.controller;

public interface ControllerBuilder<T> {
    default T hold(T value) {
        return value;
    }
}
