// Stand-in for Minecraft's permission set (intermediary class_12096), used because the game can't
// be had here: a permission level from 0 to 4.
package net.minecraft;

public record class_12096(int level) {
    public boolean hasPermission(class_12099 permission) {
        return level >= permission.level();
    }
}
