// Stand-in for Minecraft's ServerboundUseItemOnPacket (intermediary class_2885), used because the game can't be had here.
package net.minecraft;

public record class_2885(class_1268 hand, class_3965 hit, int sequence) implements class_2596<class_3244> {
    public class_3965 method_12543() {
        return hit;
    }

    public int method_42080() {
        return sequence;
    }

    @Override
    public void handle(class_3244 listener) {
        listener.method_12046(this);
    }
}
