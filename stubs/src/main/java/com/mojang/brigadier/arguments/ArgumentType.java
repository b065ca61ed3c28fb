/*
 * Stand-in for the host (Brigadier): turns one space-free word of input into a value.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;
}
