// Stand-in for Minecraft's DamageTypeTags (intermediary class_8103), used because the game can't be had here.
package net.minecraft;

public final class class_8103 {
    public static final class_6862<class_1282> field_42250 = new class_6862<>(class_2960.method_60655("minecraft", "is_fall"));

    private class_8103() {
    }
}
