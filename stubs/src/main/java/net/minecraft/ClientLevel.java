// Stand-in for Minecraft's ClientLevel (its intermediary name is not used by the mod), used because the game can't be had here.
package net.minecraft;

public final class ClientLevel {
}
