// Stand-in for Minecraft's ClientboundBlockUpdatePacket (intermediary class_2626), used because the game can't be had here.
package net.minecraft;

public record class_2626(class_3218 level, class_2338 pos) implements class_2596<Object> {
}
