// Stand-in for Minecraft's Abilities (intermediary class_1656), used because the game can't be had here.
package net.minecraft;

public final class class_1656 {
    public boolean field_7478;
    public boolean field_7479;
}
