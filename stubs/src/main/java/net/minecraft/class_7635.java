// Stand-in for Minecraft's LastSeenMessages (intermediary class_7635), used because the game can't be had here.
package net.minecraft;

public record class_7635() {
}
