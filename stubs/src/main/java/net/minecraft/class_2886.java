// Stand-in for Minecraft's ServerboundUseItemPacket (intermediary class_2886), used because the game can't be had here.
package net.minecraft;

public record class_2886(class_1268 hand, int sequence) implements class_2596<class_3244> {
    public int method_42081() {
        return sequence;
    }

    @Override
    public void handle(class_3244 listener) {
        listener.method_12065(this);
    }
}
