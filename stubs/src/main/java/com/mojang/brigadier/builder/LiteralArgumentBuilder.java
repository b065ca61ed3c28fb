/*
 * Stand-in for the host (Brigadier): builds a node matched by its exact name.
 */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String name;

    private LiteralArgumentBuilder(String name) {
        this.name = name;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    public LiteralCommandNode<S> build() {
        return withChildren(new LiteralCommandNode<>(name, requirement(), command()));
    }
}
