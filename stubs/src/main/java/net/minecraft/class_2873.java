// Stand-in for Minecraft's ServerboundSetCreativeModeSlotPacket (intermediary class_2873); a negative slot drops the item, used because the game can't be had here.
package net.minecraft;

public record class_2873(int comp_2609) implements class_2596<class_3244> {
    @Override
    public void handle(class_3244 listener) {
        listener.method_12070(this);
    }
}
