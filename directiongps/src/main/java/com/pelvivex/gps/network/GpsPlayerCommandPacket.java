/*
 * Carries a command line typed on the client to the server, where it is checked and run as the
 * sending player under the directiongps root. On the server thread the handler strips an optional
 * leading slash and rejects input that is empty, too long or contains control characters. It
 * accepts only the roots direction, directiongps, dir or gps, rewrites the root to directiongps,
 * and passes the rest unchanged to DirectionCommands.executePlayerCommand with the player's
 * command source.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.server.DirectionCommands;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fml.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Client input surface that forwards known GPS commands to the server-side command handler. */
public final class GpsPlayerCommandPacket {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * One cap is shared by encode, decode and the server-side length check, so both buffer calls
     * agree on the limit.
     */
    private static final int MAX_LENGTH = 256;
    private final String command;

    public GpsPlayerCommandPacket(String command) {
        // Null becomes an empty string, so encode always has a value to write and the handler
        // rejects it later as empty.
        this.command = command == null ? "" : command;
    }

    public static void encode(GpsPlayerCommandPacket packet, PacketBuffer buffer) {
        buffer.func_211400_a(packet.command, MAX_LENGTH);
    }

    public static GpsPlayerCommandPacket decode(PacketBuffer buffer) {
        return new GpsPlayerCommandPacket(buffer.func_150789_c(MAX_LENGTH));
    }

    public static void handle(GpsPlayerCommandPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The body runs later on the main server thread through enqueueWork, while
        // setPacketHandled below runs at once, before that work.
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            // getSender is null when the packet did not come from a connected player, so nothing
            // is run.
            if (player == null) {
                return;
            }
            String submitted = packet.command.trim();
            if (submitted.startsWith("/")) {
                submitted = submitted.substring(1).trim();
            }
            // This check runs after trimming. For example, "/gps  " becomes "gps" and passes,
            // while "/" becomes empty and is refused.
            if (submitted.isEmpty() || submitted.length() > MAX_LENGTH || submitted.chars().anyMatch(Character::isISOControl)) {
                sendFailure(player, "Comando GPS inválido.");
                return;
            }
            int separator = submitted.indexOf(' ');
            // Only the first word decides the root. It is lower-cased with Locale.ROOT, so "GPS
            // route" matches.
            String root = (separator < 0 ? submitted : submitted.substring(0, separator)).toLowerCase(Locale.ROOT);
            if (!root.equals("direction") && !root.equals("directiongps") && !root.equals("dir") && !root.equals("gps")) {
                sendFailure(player, "Comando GPS inválido.");
                return;
            }
            // The suffix keeps its leading space, so "dir set home" becomes "directiongps set
            // home".
            String normalized = "directiongps" + (separator < 0 ? "" : submitted.substring(separator));
            CommandSource source = player.func_195051_bN();
            try {
                DirectionCommands.executePlayerCommand(normalized, source);
                LOGGER.info("{} issued Direction GPS command: /{}", player.func_146103_bH().getName(), normalized);
            } catch (CommandSyntaxException exception) {
                // A syntax error goes back to the player as its raw message, while any other
                // runtime failure is logged and the player gets a generic message.
                source.func_197021_a(new StringTextComponent(exception.getRawMessage().getString()));
            } catch (RuntimeException exception) {
                LOGGER.error("Direction GPS command /{} from {} failed", normalized, player.func_146103_bH().getName(), exception);
                sendFailure(player, "Não foi possível executar o comando GPS. Consulte o log do servidor.");
            }
        });
        context.setPacketHandled(true);
    }

    private static void sendFailure(ServerPlayerEntity player, String message) {
        player.func_145747_a(new StringTextComponent(message), UUID.randomUUID());
    }
}
