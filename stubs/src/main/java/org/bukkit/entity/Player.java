/*
 * Stand-in for the host (a Bukkit permission layer): a player's operator flag and the permission
 * nodes granted to it. Nodes are only those granted; operators get no implicit nodes here.
 */
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

public class Player {
    private final BooleanSupplier operator;
    private final Set<String> nodes = new HashSet<String>();

    public Player(BooleanSupplier operator) {
        this.operator = operator;
    }

    public boolean isOp() {
        return operator.getAsBoolean();
    }

    public boolean hasPermission(String node) {
        return nodes.contains(node);
    }

    public void grant(String node) {
        nodes.add(node);
    }
}
