// Stand-in for the command library (com.mojang.brigadier): how an argument reads one typed word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {

    T parse(String word) throws CommandSyntaxException;

    /** Refuses a value outside min..max, both included. */
    static <N extends Comparable<N>> N inRange(N value, N min, N max) throws CommandSyntaxException {
        if (value.compareTo(min) < 0 || value.compareTo(max) > 0)
            throw new CommandSyntaxException("Value must be between " + min + " and " + max + ", found " + value);
        return value;
    }
}
