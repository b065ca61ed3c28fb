/*
 * Stand-in for the host (Brigadier): holds the registered command trees, runs a typed command
 * against them and offers completions for the word being typed. Input is split on single spaces;
 * there is no quoting.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new LiteralCommandNode<>("", source -> true, null);

    public CommandDispatcher() {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        if (input.isEmpty()) {
            throw error("Empty command");
        }
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = walk(input.split(" ", -1), source, arguments);
        // Brigadier raises its built-in unknown-command error when parsed input ends on a node
        // with no command. This stub raises its own incomplete-command message, giving the last
        // word and its position.
        if (node.getCommand() == null) {
            int last = input.lastIndexOf(' ') + 1;
            throw error("Incomplete command: more is expected after '" + input.substring(last)
                + "' at position " + last);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        String[] tokens = start == 0 ? new String[0] : input.substring(0, start - 1).split(" ", -1);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node;
        try {
            node = walk(tokens, source, arguments);
        } catch (CommandSyntaxException exception) {
            return CompletableFuture.completedFuture(new Suggestions(new ArrayList<>()));
        }

        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<String> texts = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child.getType() == null) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial)) {
                    texts.add(child.getName());
                }
            } else if (child.getSuggestions() != null) {
                try {
                    texts.addAll(child.getSuggestions()
                        .getSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
                } catch (CommandSyntaxException ignored) {
                    // A provider that cannot answer for this source only loses its own entries.
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(texts));
    }

    /**
     * Follows the tokens from the root, storing parsed argument values, and returns the node
     * reached. Positions in errors count characters, so they match a cursor in the typed text.
     */
    private CommandNode<S> walk(String[] tokens, S source, Map<String, Object> arguments)
        throws CommandSyntaxException {
        CommandNode<S> node = root;
        int position = 0;
        for (String token : tokens) {
            node = child(node, token, position, source, arguments);
            position += token.length() + 1;
        }
        return node;
    }

    private CommandNode<S> child(CommandNode<S> node, String token, int position, S source,
                                 Map<String, Object> arguments) throws CommandSyntaxException {
        if (!token.isEmpty()) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child.getType() == null && child.canUse(source) && child.getName().equals(token)) {
                    return child;
                }
            }
            CommandSyntaxException firstFailure = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child.getType() == null || !child.canUse(source)) {
                    continue;
                }
                try {
                    arguments.put(child.getName(), child.getType().parse(token));
                    return child;
                } catch (CommandSyntaxException exception) {
                    if (firstFailure == null) {
                        firstFailure = exception;
                    }
                }
            }
            if (firstFailure != null) {
                throw error("Invalid argument '" + token + "' at position " + position + ": "
                    + firstFailure.getMessage());
            }
        }
        throw error("Unknown command or incorrect argument '" + token + "' at position " + position);
    }

    private static CommandSyntaxException error(String text) {
        return new CommandSyntaxException(new LiteralMessage(text));
    }
}
