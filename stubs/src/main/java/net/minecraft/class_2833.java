// Stand-in for Minecraft's ServerboundMoveVehiclePacket (intermediary class_2833), used because the game can't be had here.
package net.minecraft;

public record class_2833() implements class_2596<class_3244> {
    @Override
    public void handle(class_3244 listener) {
        listener.method_12078(this);
    }
}
