// Stand-in for the command library (com.mojang.brigadier): one node of a command tree, built in place.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = s -> true;
    private Command<S> command;

    protected abstract T getThis();

    public abstract String getName();

    /** Reads one typed word: null when the word is not this node's, else the value that it stands for. */
    public abstract Object parse(String word) throws CommandSyntaxException;

    /** The completions this node offers for the word being typed. */
    public abstract Suggestions suggest(CommandContext<S> context, SuggestionsBuilder builder)
        throws CommandSyntaxException;

    /**
     * Same-named children stay separate here, the first added winning; Brigadier merges them.
     */
    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return getThis(); }

    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }

    public T executes(Command<S> command) { this.command = command; return getThis(); }

    public List<ArgumentBuilder<S, ?>> getChildren() { return children; }

    public Predicate<S> getRequirement() { return requirement; }

    public Command<S> getCommand() { return command; }
}
