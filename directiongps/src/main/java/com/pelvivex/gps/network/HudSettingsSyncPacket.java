/*
 * Server-to-client carrier for the server-wide HUD position and scale. The client hands the values
 * to ClientHudSettings.apply, which clamps them again, so the next HUD frame uses them.
 */
package com.pelvivex.gps.network;

import com.pelvivex.gps.client.ClientHudSettings;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public final class HudSettingsSyncPacket {
    public final int left;
    public final int top;
    public final float scale;

    public HudSettingsSyncPacket(int left, int top, float scale) {
        this.left = left;
        this.top = top;
        this.scale = scale;
    }

    public static void encode(HudSettingsSyncPacket packet, PacketBuffer buffer) {
        // Written as left, top, scale; decode reads them back in this order.
        buffer.func_150787_b(packet.left);
        buffer.func_150787_b(packet.top);
        buffer.writeDouble(packet.scale);
    }

    public static HudSettingsSyncPacket decode(PacketBuffer buffer) {
        return new HudSettingsSyncPacket(buffer.func_150792_a(), buffer.func_150792_a(), (float) buffer.readDouble());
    }

    public static void handle(HudSettingsSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHudSettings.apply(packet.left, packet.top, packet.scale)));
        context.setPacketHandled(true);
    }
}
