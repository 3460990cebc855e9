// Stand-in for Minecraft's SharedSuggestionProvider (intermediary class_2172), used because the game can't be had here.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public final class class_2172 {
    private class_2172() {
    }

    public static CompletableFuture<Suggestions> method_9264(Stream<String> candidates, SuggestionsBuilder builder) {
        candidates.filter(candidate -> candidate.startsWith(builder.getRemaining())).forEach(builder::suggest);
        return builder.buildFuture();
    }
}
