/*
 * Stand-in for the host (Forge 36): whom a server-to-client packet goes to, here one player.
 */
package net.minecraftforge.fml.network;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayerEntity> PLAYER = new PacketDistributor<ServerPlayerEntity>();

    private PacketDistributor() {
    }

    public PacketTarget with(Supplier<ServerPlayerEntity> player) {
        return new PacketTarget(player);
    }

    public static final class PacketTarget {
        private final Supplier<ServerPlayerEntity> player;

        PacketTarget(Supplier<ServerPlayerEntity> player) {
            this.player = player;
        }

        public ServerPlayerEntity getPlayer() {
            return player.get();
        }
    }
}
