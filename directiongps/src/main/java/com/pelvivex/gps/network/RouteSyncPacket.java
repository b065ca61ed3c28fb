/*
 * Server-to-client packet that carries the single waypoint a route should lead to. The client
 * passes it to ClientRouteHandler.accept on the main thread.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.Waypoint;
import com.pelvivex.gps.client.ClientRouteHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public final class RouteSyncPacket {
    public final Waypoint waypoint;

    public RouteSyncPacket(Waypoint waypoint) {
        this.waypoint = waypoint;
    }

    public static void encode(RouteSyncPacket packet, PacketBuffer buffer) {
        // Writes name, dimension, x, y and z; decode must read them back in exactly this order.
        buffer.func_180714_a(packet.waypoint.name);
        buffer.func_180714_a(packet.waypoint.dimension);
        buffer.writeDouble(packet.waypoint.x);
        buffer.writeDouble(packet.waypoint.y);
        buffer.writeDouble(packet.waypoint.z);
    }

    public static RouteSyncPacket decode(PacketBuffer buffer) {
        // Decode passes 64 for the name and 128 for the dimension, then reads the three
        // coordinates.
        return new RouteSyncPacket(new Waypoint(
                buffer.func_150789_c(64),
                buffer.func_150789_c(128),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble()
        ));
    }

    public static void handle(RouteSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The DistExecutor wrapper keeps ClientRouteHandler from being reached anywhere but the
        // client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientRouteHandler.accept(packet.waypoint)));
        context.setPacketHandled(true);
    }
}
