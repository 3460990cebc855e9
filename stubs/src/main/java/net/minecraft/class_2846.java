// Stand-in for Minecraft's ServerboundPlayerActionPacket (intermediary class_2846), used because the game can't be had here.
package net.minecraft;

public record class_2846(class_2847 action, class_2338 pos, int sequence) implements class_2596<class_3244> {
    public enum class_2847 {
        field_12968,
        field_12970,
        field_12975,
        field_63165,
        STOP_DESTROY_BLOCK
    }

    public class_2847 method_12363() {
        return action;
    }

    public class_2338 method_12362() {
        return pos;
    }

    public int method_42079() {
        return sequence;
    }

    @Override
    public void handle(class_3244 listener) {
        listener.method_12066(this);
    }
}
