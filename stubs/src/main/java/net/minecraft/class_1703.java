// Stand-in for Minecraft's AbstractContainerMenu (intermediary class_1703), used because the game
// can't be had here: counts how often its contents were resent.
package net.minecraft;

public final class class_1703 {
    public int resends;

    public void method_34252() {
        resends++;
    }
}
