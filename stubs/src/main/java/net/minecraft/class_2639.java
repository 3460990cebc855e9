// Stand-in for Minecraft's ClientboundCommandSuggestionsPacket (intermediary class_2639), used because the game can't be had here.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;

public record class_2639(int id, Suggestions suggestions) implements class_2596<Object> {
}
