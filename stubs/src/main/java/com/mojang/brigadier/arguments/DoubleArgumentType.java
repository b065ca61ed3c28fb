/*
 * Stand-in for the host (Brigadier): a decimal number within a range.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg() {
        return doubleArg(-Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String token) throws CommandSyntaxException {
        // Plain digits only: Double.parseDouble would also take "NaN", "1e5" or "2d".
        if (!token.matches("-?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)")) {
            throw new CommandSyntaxException(new LiteralMessage("Not a number"));
        }
        double value = Double.parseDouble(token);
        // Brigadier reports a value below the minimum and one above the maximum as two separate
        // errors; this stub uses one out-of-range message for both.
        if (value < minimum || value > maximum) {
            throw new CommandSyntaxException(new LiteralMessage(
                "Number out of range, must be from " + minimum + " to " + maximum));
        }
        return value;
    }
}
