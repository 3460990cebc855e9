// Stand-in for Minecraft's Packet (intermediary class_2596), used because the game can't be had
// here: an inbound packet hands itself to the server's packet listener.
package net.minecraft;

public interface class_2596<T> {
    default void handle(class_3244 listener) {
    }
}
