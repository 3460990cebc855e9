// Stand-in for yacl3's EnumControllerBuilder, used because yacl3 can't be had here.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.util.function.Function;

import net.minecraft.class_2561;

public final class EnumControllerBuilder<E extends Enum<E>> implements ControllerBuilder<E> {
    private Class<E> enumClass;
    private Function<E, class_2561> formatter = value -> class_2561.method_43470(value.name());

    private EnumControllerBuilder() {
    }

    public static <E extends Enum<E>> EnumControllerBuilder<E> create(Option<E> option) {
        // The option argument is ignored here, while yacl3 binds the builder to it.
        return new EnumControllerBuilder<>();
    }

    public EnumControllerBuilder<E> enumClass(Class<E> enumClass) {
        this.enumClass = enumClass;
        return this;
    }

    public EnumControllerBuilder<E> valueFormatter(Function<E, class_2561> formatter) {
        this.formatter = formatter;
        return this;
    }

    public class_2561 format(E value) {
        return formatter.apply(value);
    }

    @Override
    public E hold(E value) {
        return enumClass.cast(value);
    }
}
