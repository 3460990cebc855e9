// Stand-in for Minecraft's InputConstants (intermediary class_3675), used because the game can't be had here.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    public enum class_307 {
        field_1668
    }
}
