// Stand-in for Minecraft's BlockTags (intermediary class_3481), used because the game can't be had here.
package net.minecraft;

public final class class_3481 {
    public static final class_6862<class_2680> field_22275 = new class_6862<>(class_2960.method_60655("minecraft", "beacon_base_blocks"));

    private class_3481() {
    }
}
