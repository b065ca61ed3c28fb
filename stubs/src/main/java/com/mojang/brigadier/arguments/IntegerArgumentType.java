/*
 * Stand-in for the host (Brigadier): a whole number within a range.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String token) throws CommandSyntaxException {
        if (!token.matches("-?[0-9]+")) {
            throw new CommandSyntaxException(new LiteralMessage("Not a whole number"));
        }
        long value;
        // Brigadier's reader rejects a digit string too big for an int as an invalid integer. This
        // stub turns it into an out-of-range error instead.
        try {
            value = Long.parseLong(token);
        } catch (NumberFormatException tooLong) {
            // Only digit strings reach here, so the only failure is a number too big for a long.
            value = token.startsWith("-") ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        if (value < minimum || value > maximum) {
            throw new CommandSyntaxException(new LiteralMessage(
                "Number out of range, must be from " + minimum + " to " + maximum));
        }
        return (int) value;
    }
}
