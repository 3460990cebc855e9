// Stand-in for Minecraft's BuiltInRegistries (intermediary class_7923), used because the game can't be had here.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_1291> field_41174 = new class_2378<>(class_7924.field_41208);

    private class_7923() {
    }
}
