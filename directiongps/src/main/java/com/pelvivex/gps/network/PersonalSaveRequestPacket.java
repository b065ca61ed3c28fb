/*
 * Lets a player store their current position as a named personal waypoint on the server. The
 * handler checks the name, enforces the per-player limit from DirectionConfig unless an entry of
 * that name is being replaced, and saves through WaypointRepository. It then reports the outcome
 * in chat and resyncs the player's full personal list so an open screen can refresh.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.DirectionConfig;
import com.pelvivex.gps.Waypoint;
import com.pelvivex.gps.server.WaypointRepository;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

public final class PersonalSaveRequestPacket {
    public final String name;

    public PersonalSaveRequestPacket(String name) {
        this.name = name;
    }

    public static void encode(PersonalSaveRequestPacket packet, PacketBuffer buffer) {
        // The 32 passed here and in decode matches the length the name pattern in handle allows.
        buffer.func_211400_a(packet.name, 32);
    }

    public static PersonalSaveRequestPacket decode(PacketBuffer buffer) {
        return new PersonalSaveRequestPacket(buffer.func_150789_c(32));
    }

    public static void handle(PersonalSaveRequestPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null) {
                return;
            }
            // Only letters, digits, underscore and hyphen are accepted, 1 to 32 characters. For
            // example, "home_1" passes, "my home" fails on the space, and an empty name fails the
            // length.
            if (packet.name == null || !packet.name.matches("[a-zA-Z0-9_-]{1,32}")) {
                sendMessage(player, "Nome inválido. Use letras, números, _ ou - (até 32 caracteres).");
                return;
            }
            WaypointRepository repository = WaypointRepository.get();
            int count = repository.getPlayerCount(player.func_184102_h(), player.func_110124_au());
            // An existing entry with this name makes the save a replacement. A replacement does
            // not grow the count, so it is allowed even at the limit.
            boolean replacing = repository.getPlayer(player.func_184102_h(), player.func_110124_au(), packet.name) != null;
            if (!replacing && count >= DirectionConfig.MAX_SAVED_LOCATIONS_PER_PLAYER.get()) {
                sendMessage(player, "Você atingiu o limite de pontos locais. Remova um ponto antes de salvar outro.");
                return;
            }
            // The stored name is lowercased, and the dimension and coordinates come from the
            // player at handling time, not from the packet.
            Waypoint waypoint = new Waypoint(
                    packet.name.toLowerCase(Locale.ROOT),
                    player.field_70170_p.func_234923_W_().func_240901_a_().toString(),
                    player.func_226277_ct_(),
                    player.func_226278_cu_(),
                    player.func_226281_cx_()
            );
            try {
                repository.savePlayer(player.func_184102_h(), player.func_110124_au(), waypoint);
                sendMessage(player, "Localização '" + waypoint.name + "' salva na posição atual.");
                DirectionNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new PersonalListSyncPacket(repository.getPlayerWaypoints(player.func_184102_h(), player.func_110124_au())));
            } catch (IOException exception) {
                sendMessage(player, "Não foi possível salvar a localização no servidor.");
            }
        });
        context.setPacketHandled(true);
    }

    private static void sendMessage(ServerPlayerEntity player, String message) {
        player.func_145747_a(new StringTextComponent("[GPS] " + message), UUID.randomUUID());
    }
}
