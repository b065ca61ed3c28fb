/*
 * Client-to-server request naming one global waypoint. On the server thread it asks
 * DirectionRoutes to start a route to that waypoint for the sending player.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.server.DirectionRoutes;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

public final class GlobalRouteRequestPacket {
    public final String name;

    public GlobalRouteRequestPacket(String name) {
        this.name = name;
    }

    public static void encode(GlobalRouteRequestPacket packet, PacketBuffer buffer) {
        // encode and decode both pass 64 for the name, so changing one without the other breaks
        // reading.
        buffer.func_211400_a(packet.name, 64);
    }

    public static GlobalRouteRequestPacket decode(PacketBuffer buffer) {
        return new GlobalRouteRequestPacket(buffer.func_150789_c(64));
    }

    public static void handle(GlobalRouteRequestPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            // Requests without a player sender are dropped, since the route is started for a
            // player.
            if (player != null) {
                DirectionRoutes.requestGlobalRoute(player, packet.name);
            }
        });
        context.setPacketHandled(true);
    }
}
