/*
 * Server-to-client signal with no payload that ends the client's route. The server sends it when
 * a route is cleared, reached or left by a dimension change, and on every login.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.client.ClientRouteHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public final class RouteClearPacket {
    public static void encode(RouteClearPacket packet, PacketBuffer buffer) {
    }

    public static RouteClearPacket decode(PacketBuffer buffer) {
        return new RouteClearPacket();
    }

    public static void handle(RouteClearPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // ClientRouteHandler is client-only, so the call is kept behind DistExecutor and run on the
        // main thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientRouteHandler::clear));
        context.setPacketHandled(true);
    }
}
