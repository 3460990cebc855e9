// Stand-in for Minecraft's permission levels (intermediary class_12099), used because the game can't be had here.
package net.minecraft;

public record class_12099(int level) {
    public static final class_12099 field_63210 = new class_12099(2);
    public static final class_12099 field_63211 = new class_12099(3);
    public static final class_12099 field_63212 = new class_12099(4);
}
