// Stand-in for Fabric API's KeyBindingHelper, used because Fabric API can't be had here.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> KEYS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 key) {
        KEYS.add(key);
        return key;
    }

    /** Host side: the registered key bound to this key code, or null. */
    public static class_304 boundTo(int keyCode) {
        return KEYS.stream().filter(key -> key.keyCode == keyCode).findFirst().orElse(null);
    }
}
