// Stand-in for Minecraft's TickThrottler (intermediary class_10222), the drop throttle: under its threshold while fewer than 20 drops are counted; one count wears off each tick, used because the game can't be had here.
package net.minecraft;

public final class class_10222 {
    private int count;

    public boolean method_64269() {
        return count < 20;
    }

    public void method_64267() {
        count++;
    }

    void tick() {
        if (count > 0) count--;
    }
}
