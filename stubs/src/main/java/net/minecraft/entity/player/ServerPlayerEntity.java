/*
 * Stand-in for the host (Minecraft 1.16.5): a player as the server sees it, with its link to
 * its client, null for a player whose client does not have the mod's channel.
 */
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.command.CommandSource;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

public class ServerPlayerEntity extends PlayerEntity {
    private final MinecraftServer server;
    public NetworkManager connection;

    public ServerPlayerEntity(MinecraftServer server, World world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer func_184102_h() {
        return server;
    }

    public CommandSource func_195051_bN() {
        return new CommandSource(this, server, permissionLevel, func_146103_bH().getName());
    }
}
