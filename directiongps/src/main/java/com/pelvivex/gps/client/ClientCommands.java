/*
 * Watches outgoing client chat for messages whose first word is direction, directiongps, dir or
 * gps, with or without a leading slash, cancels them and decides where each one goes. A bare gps
 * or directiongps, or any two-word message ending in menu, opens GlobalGpsScreen locally. A
 * two-word message ending in toggle flips the HUD arrow through DirectionState and reports the new
 * state in chat. Everything else is sent to the server as a GpsPlayerCommandPacket holding the
 * slash-less text.
 */
package com.pelvivex.gps.client;

import com.pelvivex.gps.DirectionGpsMod;
import com.pelvivex.gps.network.DirectionNetwork;
import com.pelvivex.gps.network.GpsPlayerCommandPacket;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Intercepts safe local GPS commands on the client and forwards server commands explicitly.
 */
@Mod.EventBusSubscriber(modid = DirectionGpsMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientCommands {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Fixed sender id passed with every local chat line that send writes.
     */
    private static final UUID CHAT_ID = UUID.fromString("2be81580-d5bb-3b23-a9a8-365c82f2c1aa");

    private ClientCommands() {
    }

    @SubscribeEvent
    public static void onClientChat(ClientChatEvent event) {
        String message = event.getMessage();
        if (message == null) {
            return;
        }
        String trimmed = message.trim();
        if (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        if (trimmed.isEmpty()) {
            return;
        }

        // Splitting on whitespace runs lets "/gps   toggle" yield exactly two parts. trimmed is
        // non-empty here, so parts[0] always exists.
        String[] parts = trimmed.split("\\s+");
        String root = parts[0].toLowerCase(Locale.ROOT);
        if (!root.equals("direction") && !root.equals("directiongps") && !root.equals("dir")
                && !root.equals("gps")) {
            return;
        }
        // The menu test ignores which root was used, so "/dir menu" also opens the screen. "gps"
        // or "directiongps" on its own opens it as well.
        boolean openOnly = ((root.equals("gps") || root.equals("directiongps")) && parts.length == 1)
                || (parts.length == 2 && parts[1].equalsIgnoreCase("menu"));
        boolean localToggle = parts.length == 2 && parts[1].equalsIgnoreCase("toggle");

        Minecraft minecraft = Minecraft.func_71410_x();
        // Returning before the cancel lets the message pass through unchanged when no player
        // exists.
        if (minecraft.field_71439_g == null) {
            return;
        }

        event.setCanceled(true);
        // After cancelling, the untrimmed original text, slash included, is still handed to
        // func_146239_a.
        minecraft.field_71456_v.func_146158_b().func_146239_a(event.getMessage());
        if (openOnly) {
            LOGGER.info("Opening GPS menu locally for command /{}", trimmed);
            GlobalGpsScreen.open();
            return;
        }
        if (localToggle) {
            send(minecraft, DirectionState.toggleVisible()
                    ? "Seta do HUD ativada."
                    : "Seta do HUD ocultada; a rota continua ativa.");
            return;
        }
        // A bare "/dir" or "/direction" is rewritten as "dir help" or "direction help" using the
        // lowercased root. A bare gps or directiongps never reaches this point because openOnly
        // already returned.
        if (parts.length == 1 && !root.equals("gps") && !root.equals("directiongps")) {
            trimmed = root + " help";
        }
        // Apart from that rewrite, the server gets the text with the slash removed and the
        // player's original casing kept.
        DirectionNetwork.CHANNEL.sendToServer(new GpsPlayerCommandPacket(trimmed));
    }

    private static void send(Minecraft minecraft, String message) {
        if (minecraft.field_71439_g != null) {
            minecraft.field_71439_g.func_145747_a(new StringTextComponent("\u00a7b[GPS] \u00a7f" + message),
                    CHAT_ID);
        }
    }
}
