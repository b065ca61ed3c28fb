/*
 * Stand-in for the host (Brigadier): a finished list of completion texts, without duplicates and
 * sorted ignoring case.
 */
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class Suggestions {
    private final List<String> texts;

    /**
     * Merging several lists is just passing all their texts here.
     */
    public Suggestions(Collection<String> texts) {
        List<String> sorted = new ArrayList<>(new LinkedHashSet<>(texts));
        // The second key keeps "Casa" and "casa" in a fixed order.
        sorted.sort(String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));
        this.texts = Collections.unmodifiableList(sorted);
    }

    public List<String> getList() {
        return texts;
    }
}
