// Stand-in for Minecraft's Registry (intermediary class_2378), used because the game can't be had here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2378<T> {
    private final class_5321<class_2378<T>> key;
    private final Map<class_2960, class_6880<T>> entries = new LinkedHashMap<>();

    class_2378(class_5321<class_2378<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        if (registry.entries.putIfAbsent(key.location(), new class_6880<>(key, value)) != null) {
            throw new IllegalStateException("Duplicate registration of " + key.location());
        }
        return value;
    }

    /** The holder of a registered entry; throws when the key is absent. */
    public class_6880<T> method_46747(class_5321<T> entryKey) {
        class_6880<T> holder = entries.get(entryKey.location());
        if (holder == null) throw new IllegalStateException("Missing key in " + key.location() + ": " + entryKey.location());
        return holder;
    }
}
