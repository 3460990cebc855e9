// Stand-in for Minecraft's PlayerChatMessage (intermediary class_7471), used because the game can't be had here.
package net.minecraft;

public record class_7471(String text) {
}
