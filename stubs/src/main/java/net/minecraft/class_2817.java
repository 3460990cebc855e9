// Stand-in for Minecraft's ServerboundCustomPayloadPacket (intermediary class_2817), used because the game can't be had here.
package net.minecraft;

public record class_2817(class_8710 payload) implements class_2596<class_3244> {
    @Override
    public void handle(class_3244 listener) {
        listener.handleCustomPayload(this);
    }
}
