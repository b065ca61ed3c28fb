/*
 * Server-to-client carrier for one player's personal waypoints, laid out on the wire exactly like
 * GlobalListSyncPacket and capped at 512 entries. The client passes the list to
 * GlobalGpsScreen.receivePersonal.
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

public final class PersonalListSyncPacket {
    /**
     * Enforced both when the packet is built on the server and when it is decoded on the client.
     */
    private static final int MAX_ENTRIES = 512;
    public final List<Waypoint> destinations;

    public PersonalListSyncPacket(List<Waypoint> destinations) {
        // Null becomes an empty list. A longer list is cut to its first MAX_ENTRIES and copied, so
        // 700 waypoints encode as 512.
        this.destinations = destinations == null
                ? Collections.emptyList()
                : new ArrayList<Waypoint>(destinations.subList(0, Math.min(destinations.size(), MAX_ENTRIES)));
    }

    public static void encode(PersonalListSyncPacket packet, PacketBuffer buffer) {
        // The count written here never exceeds 512, because the constructor already trimmed the
        // list.
        buffer.func_150787_b(packet.destinations.size());
        for (Waypoint waypoint : packet.destinations) {
            buffer.func_180714_a(waypoint.name);
            buffer.func_180714_a(waypoint.dimension);
            buffer.writeDouble(waypoint.x);
            buffer.writeDouble(waypoint.y);
            buffer.writeDouble(waypoint.z);
        }
    }

    public static PersonalListSyncPacket decode(PacketBuffer buffer) {
        // Clamping keeps a negative count at zero and a count over 512 at 512. Each waypoint is
        // then read as name, dimension and x, y, z, the order encode writes them.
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
        return new PersonalListSyncPacket(destinations);
    }

    public static void handle(PersonalListSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The client-only screen call is wrapped in DistExecutor and queued onto the main thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> GlobalGpsScreen.receivePersonal(packet.destinations)));
        context.setPacketHandled(true);
    }
}
