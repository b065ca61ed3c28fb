/*
 * Client-to-server request with no payload that asks for the global waypoint list. The server
 * answers only the sender, with a GlobalListSyncPacket.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.Waypoint;
import com.pelvivex.gps.server.WaypointRepository;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

public final class GlobalListRequestPacket {
    public static void encode(GlobalListRequestPacket packet, PacketBuffer buffer) {
    }

    public static GlobalListRequestPacket decode(PacketBuffer buffer) {
        return new GlobalListRequestPacket();
    }

    public static void handle(GlobalListRequestPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The lookup and reply run on the main server thread, not the network thread. A null
        // sender means the packet did not come from a player, so nothing is sent.
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null) {
                return;
            }
            List<Waypoint> destinations = WaypointRepository.get().getGlobalWaypoints(player.func_184102_h());
            // The reply goes to this player alone, and the sync packet's constructor trims the
            // list to its own cap.
            DirectionNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new GlobalListSyncPacket(destinations)
            );
        });
        context.setPacketHandled(true);
    }
}
