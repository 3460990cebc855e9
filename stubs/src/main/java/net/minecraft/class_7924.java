// Stand-in for Minecraft's Registries (intermediary class_7924), used because the game can't be had here.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1291>> field_41208 = class_5321.registryKey("mob_effect");

    private class_7924() {
    }
}
