/*
 * Stand-in for the host (a Bukkit permission layer beside Forge): it knows only the players the
 * example host gave a permission node with #perm, and answers null for any other, as if no Bukkit
 * layer knew them.
 */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.bukkit.entity.Player;

public final class Bukkit {
    private static final Map<UUID, Player> PLAYERS = new HashMap<UUID, Player>();

    private Bukkit() {
    }

    public static Player getPlayer(UUID id) {
        return PLAYERS.get(id);
    }

    /** Gives a player a node; operator is asked each time, so it follows the player's level. */
    public static void grant(UUID id, String node, BooleanSupplier operator) {
        PLAYERS.computeIfAbsent(id, ignored -> new Player(operator)).grant(node);
    }

    /** Each run of the host starts with no players known. */
    public static void reset() {
        PLAYERS.clear();
    }
}
