// Stand-in for Minecraft's BlockHitResult (intermediary class_3965), used because the game can't be had here.
package net.minecraft;

public record class_3965(class_2338 pos, class_2350 face) {
    public class_2338 method_17777() {
        return pos;
    }

    public class_2350 method_17780() {
        return face;
    }
}
