/*
 * Client-to-server request naming one of the sender's personal waypoints, forwarded on the server
 * thread to DirectionRoutes.requestPersonalRoute.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.server.DirectionRoutes;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

public final class PersonalRouteRequestPacket {
    public final String name;

    public PersonalRouteRequestPacket(String name) {
        this.name = name;
    }

    public static void encode(PersonalRouteRequestPacket packet, PacketBuffer buffer) {
        // encode and decode both pass 64 for the name and must stay in step.
        buffer.func_211400_a(packet.name, 64);
    }

    public static PersonalRouteRequestPacket decode(PacketBuffer buffer) {
        return new PersonalRouteRequestPacket(buffer.func_150789_c(64));
    }

    public static void handle(PersonalRouteRequestPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            // A packet with no player sender is ignored, since the route lookup needs the player.
            if (player != null) {
                DirectionRoutes.requestPersonalRoute(player, packet.name);
            }
        });
        context.setPacketHandled(true);
    }
}
