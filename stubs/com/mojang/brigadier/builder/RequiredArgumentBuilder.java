// Stand-in for the command library (com.mojang.brigadier): a node that reads a value of its argument type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {

    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestionsProvider;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) { this.name = name; this.type = type; }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestionsProvider = provider;
        return this;
    }

    @Override protected RequiredArgumentBuilder<S, T> getThis() { return this; }

    @Override public String getName() { return name; }

    @Override public Object parse(String word) throws CommandSyntaxException { return type.parse(word); }

    /** An argument without a provider offers nothing: its values are not known in advance. */
    @Override
    public Suggestions suggest(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        // Without a provider nothing is offered, where Brigadier falls back to the argument type's
        // listSuggestions; a provider's future is joined here, where Brigadier combines futures
        // without blocking.
        return suggestionsProvider == null ? builder.build() : suggestionsProvider.getSuggestions(context, builder).join();
    }
}
