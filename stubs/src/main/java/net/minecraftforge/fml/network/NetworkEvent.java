/*
 * Stand-in for the host (Forge 36): what a packet handler is given about the packet it handles.
 */
package net.minecraftforge.fml.network;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.entity.player.ServerPlayerEntity;

public class NetworkEvent {
    private NetworkEvent() {
    }

    public static class Context {
        private final ServerPlayerEntity sender;
        private final Consumer<Runnable> mainThread;
        private boolean packetHandled;

        /** sender is the player that sent it, null on the client; mainThread queues work there. */
        public Context(ServerPlayerEntity sender, Consumer<Runnable> mainThread) {
            this.sender = sender;
            this.mainThread = mainThread;
        }

        /** Handlers run on the network thread, so game state is touched only in queued work. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<Void>();
            mainThread.accept(() -> {
                work.run();
                done.complete(null);
            });
            return done;
        }

        public ServerPlayerEntity getSender() {
            return sender;
        }

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
