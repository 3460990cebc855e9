// Stand-in for Minecraft's InteractionHand (intermediary class_1268), used because the game can't be had here.
package net.minecraft;

public enum class_1268 {
    MAIN_HAND,
    OFF_HAND
}
