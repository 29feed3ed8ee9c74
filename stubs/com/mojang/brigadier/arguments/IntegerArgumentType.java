// Stand-in for the command library (com.mojang.brigadier): a whole-number argument within min..max.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {

    private final int min, max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    /**
     * Out-of-range words get this stub's wording; Brigadier says "Integer must not be less than"
     * or "more than".
     */
    @Override
    public Integer parse(String word) throws CommandSyntaxException {
        return ArgumentType.parseNumber(word, Integer::valueOf, "a whole number", min, max);
    }
}
