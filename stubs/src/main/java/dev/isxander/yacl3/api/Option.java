// Stand-in for yacl3's Option, used because yacl3 can't be had here.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;

public interface Option<T> {
    static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    class_2561 name();

    OptionDescription description();

    boolean available();

    ControllerBuilder<T> controller();

    T pendingValue();

    /** The user's edit, held to the controller's range. */
    void requestSet(Object value);

    /**
     * Returns nothing here; yacl3's applyValue returns whether the bound value changed.
     */
    void applyValue();

    final class Builder<T> {
        private class_2561 name;
        private OptionDescription description;
        private Function<Option<T>, ControllerBuilder<T>> controller;
        private T defaultValue;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private boolean available = true;

        public Builder<T> name(class_2561 name) {
            this.name = name;
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.defaultValue = defaultValue;
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> available(boolean available) {
            this.available = available;
            return this;
        }

        public Option<T> build() {
            OptionImpl<T> option = new OptionImpl<>(name, description, defaultValue, getter, setter, available);
            if (controller != null) option.controller = controller.apply(option);
            return option;
        }
    }
}
