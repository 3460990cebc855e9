// Stand-in for brigadier's SuggestionsBuilder, used because brigadier can't be had here.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class SuggestionsBuilder {
    private final String remaining;
    private final int start;
    private final List<String> result = new ArrayList<>();

    /**
     * Gets the remaining text, not brigadier's full input cut at start.
     */
    public SuggestionsBuilder(String remaining, int start) {
        this.remaining = remaining;
        this.start = start;
    }

    public String getRemaining() {
        return remaining;
    }

    public SuggestionsBuilder suggest(String text) {
        result.add(text);
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() {
        // Unlike brigadier, keeps order and duplicates.
        return CompletableFuture.completedFuture(new Suggestions(new StringRange(start, start + remaining.length()), List.copyOf(result)));
    }
}
