// Stand-in for Minecraft's TagKey (intermediary class_6862), used because the game can't be had here.
package net.minecraft;

public record class_6862<T>(class_2960 id) {
}
