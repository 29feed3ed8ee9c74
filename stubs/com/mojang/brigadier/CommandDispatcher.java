// Stand-in for the command library (com.mojang.brigadier, served by no registry here): holds the command
// trees, runs a typed line for a source and lists the completions for a partly typed one.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {

    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs one command line, word by word down the tree; a node whose requirement fails does not exist for the source. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(input, source, arguments);
        if (node.getCommand() == null)
            throw new CommandSyntaxException("Incomplete command: an argument is missing after '" + input.trim() + "'");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The completions for the last word of a partly typed line (empty when it ends in a space). */
    public List<String> complete(String input, S source) throws CommandSyntaxException {
        int cut = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(input.substring(0, cut), source, arguments);
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<String> out = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.getChildren())
            if (child.getRequirement().test(source))
                out.addAll(child.suggest(context, new SuggestionsBuilder(input.substring(cut))).getList());
        return out;
    }

    private ArgumentBuilder<S, ?> walk(String input, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            node = child(node, word, source, arguments);
        }
        return node;
    }

    /** Children are tried in the order they were added; the last refusal of an argument says why none fitted. */
    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (node.getChildren().isEmpty())
            throw new CommandSyntaxException("Too many arguments: '" + word + "'");
        CommandSyntaxException refused = null;
        // The first fit in added order wins, so an earlier word argument takes a literal's word.
        // Brigadier prefers a matching literal.
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (!child.getRequirement().test(source)) continue;
            try {
                Object value = child.parse(word);
                if (value != null) { arguments.put(child.getName(), value); return child; }
            } catch (CommandSyntaxException e) {
                refused = e;
            }
        }
        throw refused != null ? refused : new CommandSyntaxException("Unknown command or argument: '" + word + "'");
    }
}
