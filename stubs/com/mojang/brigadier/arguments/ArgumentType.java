// Stand-in for the command library (com.mojang.brigadier): how an argument reads one typed word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

public interface ArgumentType<T> {

    T parse(String word) throws CommandSyntaxException;

    /** Reads a number of the given kind, refusing one outside min..max (both included). */
    static <N extends Comparable<N>> N parseNumber(String word, Function<String, N> parser, String kind, N min, N max)
            throws CommandSyntaxException {
        N value;
        try { value = parser.apply(word); }
        catch (NumberFormatException e) { throw new CommandSyntaxException("Expected " + kind + ", found '" + word + "'"); }
        // One message covers both bounds; Brigadier reports each bound apart.
        if (value.compareTo(min) < 0 || value.compareTo(max) > 0)
            throw new CommandSyntaxException("Value must be between " + min + " and " + max + ", found " + value);
        return value;
    }
}
