// Stand-in for Minecraft's ServerboundChatCommandSignedPacket (intermediary class_9449), used because the game can't be had here.
package net.minecraft;

public record class_9449(String command) implements class_2596<class_3244> {
    @Override
    public void handle(class_3244 listener) {
        listener.method_45010(this, new class_7635());
    }
}
