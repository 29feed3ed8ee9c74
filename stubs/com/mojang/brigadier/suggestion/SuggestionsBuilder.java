// Stand-in for the command library (com.mojang.brigadier): gathers the completions that fit what is typed so far.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {

    private final String remaining;
    private final List<String> list = new ArrayList<>();

    /** remaining is the part of the word typed so far; only suggestions that start with it are kept. */
    public SuggestionsBuilder(String remaining) { this.remaining = remaining; }

    public SuggestionsBuilder suggest(String text) {
        // Brigadier's builder adds any text except one equal to remaining.
        if (text.toLowerCase().startsWith(remaining.toLowerCase())) list.add(text);
        return this;
    }

    public Suggestions build() { return new Suggestions(list); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
