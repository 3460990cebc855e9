// Stand-in for Minecraft's ServerboundMovePlayerPacket (intermediary class_2828), used because the game can't be had here.
package net.minecraft;

public record class_2828(class_243 position) implements class_2596<class_3244> {
    @Override
    public void handle(class_3244 listener) {
        listener.method_12063(this);
    }
}
