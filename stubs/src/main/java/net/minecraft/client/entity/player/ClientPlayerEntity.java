/*
 * Stand-in for the host (Minecraft 1.16.5 client): the local player as its client sees it.
 */
package net.minecraft.client.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.world.World;

public class ClientPlayerEntity extends PlayerEntity {
    public ClientPlayerEntity(World world, GameProfile profile) {
        super(world, profile);
    }
}
