/*
 * Server-to-client signal with no payload that opens the GPS menu on the client, sent by the menu
 * command so that /gps menu works from the server side too.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.client.GlobalGpsScreen;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public final class OpenGlobalMenuPacket {
    public static void encode(OpenGlobalMenuPacket packet, PacketBuffer buffer) {
    }

    public static OpenGlobalMenuPacket decode(PacketBuffer buffer) {
        return new OpenGlobalMenuPacket();
    }

    public static void handle(OpenGlobalMenuPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> GlobalGpsScreen::open));
        context.setPacketHandled(true);
    }
}
