/*
 * Stand-in for the host (Minecraft 1.16.5): a player, its account, its permission level and its
 * chat, which the example host prints as "[chat NAME] text" without colour codes.
 */
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

import standin.HostOutput;

public abstract class PlayerEntity extends Entity {
    private final GameProfile profile;
    /** 0 for a plain player; the host's #op sets 0 to 4. */
    public int permissionLevel;

    protected PlayerEntity(World world, GameProfile profile) {
        super(world, profile.getId());
        this.profile = profile;
    }

    public GameProfile func_146103_bH() {
        return profile;
    }

    public boolean func_211513_k(int level) {
        return permissionLevel >= level;
    }

    @Override
    public void func_145747_a(ITextComponent text, UUID sender) {
        HostOutput.print("[chat " + profile.getName() + "] " + text.getString().replaceAll("\u00a7.", ""));
    }
}
