/*
 * Stand-in for the host (Minecraft 1.16.5): the connection between the example host's client and
 * its server, in memory. Each packet travels as the bytes its channel encoded, and is delivered
 * when the host pumps the connection after an input line.
 */
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public class NetworkManager {
    private final ServerPlayerEntity player;
    private final Deque<Packet> toServer = new ArrayDeque<Packet>();
    private final Deque<Packet> toClient = new ArrayDeque<Packet>();

    public NetworkManager(ServerPlayerEntity player) {
        this.player = player;
    }

    public void sendToServer(SimpleChannel channel, byte[] bytes) {
        toServer.add(new Packet(channel, bytes));
    }

    public void sendToClient(SimpleChannel channel, byte[] bytes) {
        toClient.add(new Packet(channel, bytes));
    }

    /** Hands every waiting packet to its channel on the other side; true when there was any. */
    public boolean deliver() {
        boolean delivered = false;
        while (!toServer.isEmpty() || !toClient.isEmpty()) {
            delivered = true;
            if (!toServer.isEmpty()) {
                Packet packet = toServer.poll();
                packet.channel.receive(packet.bytes, new NetworkEvent.Context(player, player.func_184102_h()::execute));
            } else {
                Packet packet = toClient.poll();
                packet.channel.receive(packet.bytes, new NetworkEvent.Context(null, Minecraft.func_71410_x()::func_212871_a_));
            }
        }
        return delivered;
    }

    private static final class Packet {
        final SimpleChannel channel;
        final byte[] bytes;

        Packet(SimpleChannel channel, byte[] bytes) {
            this.channel = channel;
            this.bytes = bytes;
        }
    }
}
