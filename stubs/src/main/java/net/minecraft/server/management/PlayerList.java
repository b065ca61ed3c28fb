/*
 * Stand-in for the host (Minecraft 1.16.5): the players online on the server.
 */
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;

public class PlayerList {
    private final List<ServerPlayerEntity> players = new ArrayList<ServerPlayerEntity>();

    public List<ServerPlayerEntity> func_181057_v() {
        return players;
    }

    /** Names are matched ignoring case, as account names are. */
    public ServerPlayerEntity func_152612_a(String name) {
        for (ServerPlayerEntity player : players) {
            if (player.func_146103_bH().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }
}
