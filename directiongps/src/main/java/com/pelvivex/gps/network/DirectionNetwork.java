/*
 * Sets up the single channel that carries every Direction GPS packet, and binds each packet type
 * to its encode, decode and handle functions and to the side it flows toward. Client and server
 * accept each other only when both report the same PROTOCOL string. Numeric ids come from
 * registration order, so both sides must run register with the same sequence of calls.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.DirectionGpsMod;

import java.util.Optional;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkDirection;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public final class DirectionNetwork {
    /**
     * Both acceptance predicates compare the peer's version string against this exact value, and a
     * peer reporting any other string is refused.
     */
    private static final String PROTOCOL = "4";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(DirectionGpsMod.MOD_ID, "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );
    /**
     * Set only after every message has been registered, so a second call does not register the
     * same classes again.
     */
    private static boolean registered;

    private DirectionNetwork() {
    }

    /**
     * Synchronized together with the registered flag, so concurrent callers run the registration
     * body at most once.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        // Ids are handed out 0, 1, 2 and so on in call order: RouteSyncPacket gets 0 and
        // GpsPlayerCommandPacket gets 11. Inserting or reordering a line shifts every later id, so
        // new packets belong at the end.
        int id = 0;
        CHANNEL.registerMessage(id++, RouteSyncPacket.class, RouteSyncPacket::encode, RouteSyncPacket::decode, RouteSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, RouteClearPacket.class, RouteClearPacket::encode, RouteClearPacket::decode, RouteClearPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The direction argument marks which side sends each packet: request and command packets
        // go to the server, while sync and menu packets go to clients.
        CHANNEL.registerMessage(id++, GlobalListRequestPacket.class, GlobalListRequestPacket::encode, GlobalListRequestPacket::decode, GlobalListRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, GlobalListSyncPacket.class, GlobalListSyncPacket::encode, GlobalListSyncPacket::decode, GlobalListSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, GlobalRouteRequestPacket.class, GlobalRouteRequestPacket::encode, GlobalRouteRequestPacket::decode, GlobalRouteRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, HudSettingsSyncPacket.class, HudSettingsSyncPacket::encode, HudSettingsSyncPacket::decode, HudSettingsSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, OpenGlobalMenuPacket.class, OpenGlobalMenuPacket::encode, OpenGlobalMenuPacket::decode, OpenGlobalMenuPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, PersonalListRequestPacket.class, PersonalListRequestPacket::encode, PersonalListRequestPacket::decode, PersonalListRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, PersonalListSyncPacket.class, PersonalListSyncPacket::encode, PersonalListSyncPacket::decode, PersonalListSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, PersonalRouteRequestPacket.class, PersonalRouteRequestPacket::encode, PersonalRouteRequestPacket::decode, PersonalRouteRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, PersonalSaveRequestPacket.class, PersonalSaveRequestPacket::encode, PersonalSaveRequestPacket::decode, PersonalSaveRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, GpsPlayerCommandPacket.class, GpsPlayerCommandPacket::encode, GpsPlayerCommandPacket::decode, GpsPlayerCommandPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        registered = true;
    }
}
