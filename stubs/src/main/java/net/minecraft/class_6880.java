// Stand-in for Minecraft's Holder (intermediary class_6880), used because the game can't be had here.
package net.minecraft;

public record class_6880<T>(class_5321<T> key, T value) {
}
