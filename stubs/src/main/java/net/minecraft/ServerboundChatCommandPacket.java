// Stand-in for Minecraft's ServerboundChatCommandPacket (its intermediary name is not used by the mod), an unsigned command, used because the game can't be had here.
package net.minecraft;

public record ServerboundChatCommandPacket(String command) implements class_2596<class_3244> {
    @Override
    public void handle(class_3244 listener) {
        listener.method_58590(command);
    }
}
