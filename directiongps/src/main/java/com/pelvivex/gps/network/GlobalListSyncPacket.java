/*
 * Server-to-client carrier for the global waypoint list, capped at 512 entries on both ends. The
 * client hands the decoded list to GlobalGpsScreen.receive.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.Waypoint;
import com.pelvivex.gps.client.GlobalGpsScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public final class GlobalListSyncPacket {
    /**
     * Applied both when the packet is built and when it is decoded, so a sender cannot make the
     * client allocate or loop past 512 waypoints.
     */
    private static final int MAX_ENTRIES = 512;
    public final List<Waypoint> destinations;

    public GlobalListSyncPacket(List<Waypoint> destinations) {
        // A null list becomes empty. Otherwise only the first MAX_ENTRIES are copied into a new
        // list; for example, 600 waypoints become 512, and later changes to the caller's list do
        // not reach the packet.
        this.destinations = destinations == null
                ? Collections.emptyList()
                : new ArrayList<Waypoint>(destinations.subList(0, Math.min(destinations.size(), MAX_ENTRIES)));
    }

    public static void encode(GlobalListSyncPacket packet, PacketBuffer buffer) {
        // This size is already within the cap, because the constructor trimmed the list.
        buffer.func_150787_b(packet.destinations.size());
        for (Waypoint waypoint : packet.destinations) {
            buffer.func_180714_a(waypoint.name);
            buffer.func_180714_a(waypoint.dimension);
            buffer.writeDouble(waypoint.x);
            buffer.writeDouble(waypoint.y);
            buffer.writeDouble(waypoint.z);
        }
    }

    public static GlobalListSyncPacket decode(PacketBuffer buffer) {
        // The received count is clamped into 0..512, so a negative value yields an empty list and
        // an oversized one a capped list. Fields are then read in the order encode wrote them.
        int count = Math.max(0, Math.min(buffer.func_150792_a(), MAX_ENTRIES));
        List<Waypoint> destinations = new ArrayList<Waypoint>(count);
        for (int i = 0; i < count; i++) {
            destinations.add(new Waypoint(
                    buffer.func_150789_c(64),
                    buffer.func_150789_c(256),
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readDouble()
            ));
        }
        return new GlobalListSyncPacket(destinations);
    }

    public static void handle(GlobalListSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor keeps the GlobalGpsScreen call from running anywhere but the client, and
        // enqueueWork moves it onto the main thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> GlobalGpsScreen.receive(packet.destinations)));
        context.setPacketHandled(true);
    }
}
