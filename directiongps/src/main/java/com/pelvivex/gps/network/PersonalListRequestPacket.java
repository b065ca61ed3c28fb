/*
 * Client-to-server request with no payload for the sender's personal waypoints. The server looks
 * them up on the current server by the player's func_110124_au value and returns them only to that
 * player as a PersonalListSyncPacket.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.server.WaypointRepository;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

public final class PersonalListRequestPacket {
    public static void encode(PersonalListRequestPacket packet, PacketBuffer buffer) {
    }

    public static PersonalListRequestPacket decode(PacketBuffer buffer) {
        return new PersonalListRequestPacket();
    }

    public static void handle(PersonalListRequestPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs on the server thread. With no player sender, nothing is looked up or sent.
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null) {
                return;
            }
            DirectionNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PersonalListSyncPacket(
                    WaypointRepository.get().getPlayerWaypoints(player.func_184102_h(), player.func_110124_au()))
            );
        });
        context.setPacketHandled(true);
    }
}
