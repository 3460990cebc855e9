// Stand-in for Minecraft's ServerboundContainerClickPacket (intermediary class_2813), used because the game can't be had here.
package net.minecraft;

public record class_2813(int slot) implements class_2596<class_3244> {
    @Override
    public void handle(class_3244 listener) {
        listener.method_12076(this);
    }
}
