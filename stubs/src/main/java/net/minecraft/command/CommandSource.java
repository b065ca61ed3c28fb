/*
 * Stand-in for the host (Minecraft 1.16.5): who runs a command, a player or the console, with its
 * permission level; replies go to that player's chat or to the console.
 */
package net.minecraft.command;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Util;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import standin.HostOutput;

public class CommandSource {
    /** Null for the console. */
    private final Entity entity;
    private final MinecraftServer server;
    private final int permissionLevel;
    private final String name;

    public CommandSource(Entity entity, MinecraftServer server, int permissionLevel, String name) {
        this.entity = entity;
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    /** sendErrorMessage: the text is shown red. */
    public void func_197021_a(ITextComponent message) {
        send(new StringTextComponent(message.getString()).func_240699_a_(TextFormatting.RED));
    }

    /** sendFeedback; the flag would also tell operators, which the host has no log of. */
    public void func_197030_a(ITextComponent message, boolean allowLogging) {
        send(message);
    }

    public ServerPlayerEntity func_197035_h() throws CommandSyntaxException {
        if (!(entity instanceof ServerPlayerEntity)) {
            throw new CommandSyntaxException(new LiteralMessage("A player is required to run this command here"));
        }
        return (ServerPlayerEntity) entity;
    }

    public MinecraftServer func_197028_i() {
        return server;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    private void send(ITextComponent message) {
        if (entity != null) {
            entity.func_145747_a(message, Util.DUMMY_UUID);
        } else {
            HostOutput.print("[" + name + "] " + message.getString().replaceAll("\u00a7.", ""));
        }
    }
}
