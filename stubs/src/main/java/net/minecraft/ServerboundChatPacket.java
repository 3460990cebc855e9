// Stand-in for Minecraft's ServerboundChatPacket (its intermediary name is not used by the mod), used because the game can't be had here.
package net.minecraft;

public record ServerboundChatPacket(String message) implements class_2596<class_3244> {
    @Override
    public void handle(class_3244 listener) {
        listener.method_44155(new class_7471(message));
    }
}
