// Stand-in for Minecraft's ServerboundCommandSuggestionPacket (intermediary class_2805), used because the game can't be had here.
package net.minecraft;

public record class_2805(int id, String command) implements class_2596<class_3244> {
    public int method_12149() {
        return id;
    }

    @Override
    public void handle(class_3244 listener) {
        listener.method_12059(this);
    }
}
