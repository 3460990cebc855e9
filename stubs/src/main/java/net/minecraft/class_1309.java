// Stand-in for Minecraft's LivingEntity (intermediary class_1309), used because the game can't be had here.
package net.minecraft;

public abstract class class_1309 {
}
