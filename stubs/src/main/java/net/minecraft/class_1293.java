// Stand-in for Minecraft's MobEffectInstance (intermediary class_1293), used because the game
// can't be had here. A duration of -1 is infinite.
package net.minecraft;

public final class class_1293 {
    public final class_6880<class_1291> effect;
    public int duration;
    public final int amplifier;
    public final boolean ambient;
    public final boolean visible;
    public final boolean showIcon;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public int method_5584() {
        return duration;
    }

    public boolean method_48559() {
        return duration == -1;
    }
}
