// Stand-in for Minecraft's StreamCodec (intermediary class_9139), used because the game can't be
// had here. The composites encode their fields in order and decode them back in that order.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Only one- and two-field composites exist here, while the game's StreamCodec also offers
 * composites of more fields and mapping helpers.
 */
public interface class_9139<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec, Function<C, T1> getter, Function<T1, C> constructor) {
        return new class_9139<>() {
            @Override
            public C decode(B buffer) {
                return constructor.apply(codec.decode(buffer));
            }

            @Override
            public void encode(B buffer, C value) {
                codec.encode(buffer, getter.apply(value));
            }
        };
    }

    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> getter1,
                                                        class_9139<? super B, T2> codec2, Function<C, T2> getter2,
                                                        BiFunction<T1, T2, C> constructor) {
        return new class_9139<>() {
            @Override
            public C decode(B buffer) {
                T1 first = codec1.decode(buffer);
                return constructor.apply(first, codec2.decode(buffer));
            }

            @Override
            public void encode(B buffer, C value) {
                codec1.encode(buffer, getter1.apply(value));
                codec2.encode(buffer, getter2.apply(value));
            }
        };
    }
}
