/*
 * Handles "toggle" for the direction, dir and gps commands on the client. Outgoing chat is
 * inspected, and a match is cancelled so it never reaches the server. The match flips the HUD
 * arrow's visibility in DirectionState and prints the new state to local chat. All other input is
 * left untouched.
 */
package com.pelvivex.gps.client;

import com.pelvivex.gps.DirectionGpsMod;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = DirectionGpsMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientCommands {
    /**
     * Fixed sender id passed with every feedback line.
     */
    private static final UUID CHAT_ID = UUID.fromString("2be81580-d5bb-3b23-a9a8-365c82f2c1aa");

    private ClientCommands() {
    }

    @SubscribeEvent
    public static void onClientChat(ClientChatEvent event) {
        String input = event.getMessage();
        if (input == null) return;
        input = input.trim();
        // The leading slash is optional, so "gps toggle" and "/gps toggle" both match.
        if (input.startsWith("/")) {
            input = input.substring(1);
        }
        if (input.isEmpty()) return;

        String[] args = input.split("\\s+");
        String root = args[0].toLowerCase(Locale.ROOT);
        if (!root.equals("direction") && !root.equals("dir") && !root.equals("gps")) return;

        // Exactly two tokens are required, so a bare "/gps" or "/gps toggle x" falls through to
        // normal sending.
        boolean toggleHud = args.length == 2 && args[1].equalsIgnoreCase("toggle");
        if (!toggleHud) return;

        // Cancellation comes before the field_71439_g check. If that field is null, the message is
        // swallowed and visibility does not change.
        event.setCanceled(true);
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71439_g == null) return;

        send(minecraft, DirectionState.toggleVisible() ? "Seta do HUD ativada." : "Seta do HUD ocultada; a rota continua ativa.");
    }

    private static void send(Minecraft minecraft, String message) {
        if (minecraft.field_71439_g != null) {
            minecraft.field_71439_g.func_145747_a(new StringTextComponent("§b[GPS] §f" + message), CHAT_ID);
        }
    }
}
