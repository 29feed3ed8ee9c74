// Stand-in for the command library (com.mojang.brigadier): a node matched by one fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

    private final String literal;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    @Override protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override public String getName() { return literal; }

    /**
     * Here the builder itself matches words; in Brigadier, build() returns a LiteralCommandNode
     * that does so.
     */
    @Override public Object parse(String word) { return word.equals(literal) ? word : null; }

    @Override
    public Suggestions suggest(CommandContext<S> context, SuggestionsBuilder builder) {
        return builder.suggest(literal).build();
    }
}
