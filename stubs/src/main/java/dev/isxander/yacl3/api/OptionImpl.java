// Stand-in for the options of yacl3 behind its Option interface, used because yacl3 can't be had
// here. It holds a pending value, started from the binding's getter and held to the controller's
// range, that saving applies through the binding's setter while the option is available.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;

class OptionImpl<T> implements Option<T> {
    private final class_2561 name;
    private final OptionDescription description;
    private final T defaultValue;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final boolean available;
    ControllerBuilder<T> controller;
    private T pendingValue;

    OptionImpl(class_2561 name, OptionDescription description, T defaultValue, Supplier<T> getter, Consumer<T> setter, boolean available) {
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
        this.getter = getter;
        this.setter = setter;
        this.available = available;
        this.pendingValue = getter.get();
    }

    @Override
    public class_2561 name() {
        return name;
    }

    @Override
    public OptionDescription description() {
        return description;
    }

    @Override
    public boolean available() {
        return available;
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public ControllerBuilder<T> controller() {
        return controller;
    }

    @Override
    public T pendingValue() {
        return pendingValue;
    }

    /** The user's edit, held to the controller's range. */
    @Override
    @SuppressWarnings("unchecked")
    public void requestSet(Object value) {
        pendingValue = controller == null ? (T) value : controller.hold((T) value);
    }

    @Override
    public void applyValue() {
        if (available && setter != null && !java.util.Objects.equals(pendingValue, getter.get())) setter.accept(pendingValue);
    }
}
