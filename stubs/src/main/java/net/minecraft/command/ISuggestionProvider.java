/*
 * Stand-in for the host (Minecraft 1.16.5): completes a typed word from a list of candidates.
 */
package net.minecraft.command;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface ISuggestionProvider {
    /** Suggests the candidates that start with what was typed, ignoring case. */
    static CompletableFuture<Suggestions> func_197005_b(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }
}
