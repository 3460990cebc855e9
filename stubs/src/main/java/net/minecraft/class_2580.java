// Stand-in for Minecraft's BeaconBlockEntity (intermediary class_2580), used because the game
// can't be had here. Its beam has one section while the host marks it active.
package net.minecraft;

import java.util.List;

public class class_2580 extends class_2586 {
    public boolean active;

    public class_2580(class_2338 pos) {
        super(pos);
    }

    public class_2338 method_11016() {
        return pos;
    }

    public boolean method_11015() {
        return removed;
    }

    public List<Object> method_10937() {
        return active ? List.of(pos) : List.of();
    }
}
