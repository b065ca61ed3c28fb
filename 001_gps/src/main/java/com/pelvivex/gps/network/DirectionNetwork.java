/*
 * Sets up the one Forge channel that the GPS features use, and binds each packet class to a
 * numeric id, its codec methods and the single direction it may travel. Server-bound requests
 * (list fetches, route requests and personal saves) are answered by client-bound packets that
 * carry waypoint lists, routes, HUD settings or a menu-open signal. register must run before any
 * packet is sent. Both sides must run the same registration so that their ids match.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.DirectionGpsMod;

import java.util.Optional;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkDirection;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public final class DirectionNetwork {
    private static final String PROTOCOL = "3";
    /**
     * A connection is accepted only when the remote side reports exactly the PROTOCOL string,
     * checked separately for client and server. Any change to the ids or wire formats below calls
     * for a new value, so that mismatched installs are refused instead of misreading packets.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(DirectionGpsMod.MOD_ID, "main"),
            () -> PROTOCOL,
            version -> PROTOCOL.equals(version),
            version -> PROTOCOL.equals(version)
    );
    /**
     * Read and written only inside the synchronized register, so concurrent or repeated calls
     * register each message just once.
     */
    private static boolean registered;

    private DirectionNetwork() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }
        // These ids are the wire discriminators and must stay identical on both sides. Renumbering
        // or reusing one would make each end decode a different packet type.
        CHANNEL.registerMessage(0, RouteSyncPacket.class, RouteSyncPacket::encode, RouteSyncPacket::decode,
                RouteSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, RouteClearPacket.class, RouteClearPacket::encode, RouteClearPacket::decode,
                RouteClearPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(2, GlobalListRequestPacket.class, GlobalListRequestPacket::encode,
                GlobalListRequestPacket::decode, GlobalListRequestPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(3, GlobalListSyncPacket.class, GlobalListSyncPacket::encode,
                GlobalListSyncPacket::decode, GlobalListSyncPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(4, GlobalRouteRequestPacket.class, GlobalRouteRequestPacket::encode,
                GlobalRouteRequestPacket::decode, GlobalRouteRequestPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(5, HudSettingsSyncPacket.class, HudSettingsSyncPacket::encode,
                HudSettingsSyncPacket::decode, HudSettingsSyncPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(6, OpenGlobalMenuPacket.class, OpenGlobalMenuPacket::encode,
                OpenGlobalMenuPacket::decode, OpenGlobalMenuPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(7, PersonalListRequestPacket.class, PersonalListRequestPacket::encode,
                PersonalListRequestPacket::decode, PersonalListRequestPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(8, PersonalListSyncPacket.class, PersonalListSyncPacket::encode,
                PersonalListSyncPacket::decode, PersonalListSyncPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(9, PersonalRouteRequestPacket.class, PersonalRouteRequestPacket::encode,
                PersonalRouteRequestPacket::decode, PersonalRouteRequestPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(10, PersonalSaveRequestPacket.class, PersonalSaveRequestPacket::encode,
                PersonalSaveRequestPacket::decode, PersonalSaveRequestPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Set only after all eleven registrations, so a call that throws partway leaves the flag
        // false.
        registered = true;
    }
}
