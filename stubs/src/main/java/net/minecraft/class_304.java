// Stand-in for Minecraft's KeyMapping (intermediary class_304), used because the game can't be had
// here: the host adds presses, and method_1436 consumes one.
package net.minecraft;

public class class_304 {
    public final String name;
    public final int keyCode;
    public final class_11900 category;
    private int presses;

    public class_304(String name, class_3675.class_307 type, int keyCode, class_11900 category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    public void press() {
        presses++;
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
