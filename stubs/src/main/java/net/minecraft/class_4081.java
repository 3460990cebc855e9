// Stand-in for Minecraft's MobEffectCategory (intermediary class_4081), used because the game can't be had here.
package net.minecraft;

public enum class_4081 {
    field_18271
}
