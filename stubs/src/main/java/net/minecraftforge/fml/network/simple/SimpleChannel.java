/*
 * Stand-in for the host (Forge 36): a network channel whose messages are told apart by an id.
 * Each message is written by its encoder into bytes, the id first, and read back by its decoder
 * on the other side of the host's connection. A message sent against its registered direction,
 * or of a type never registered, is dropped with a logged error, as are bytes that fail to decode.
 */
package net.minecraftforge.fml.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkDirection;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SimpleChannel {
    private static final Logger LOGGER = LogManager.getLogger();
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byId = new HashMap<Integer, Message<?>>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<Class<?>, Message<?>>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version,
                         Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, PacketBuffer> encoder,
                                    Function<PacketBuffer, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        if (byId.containsKey(index) || byType.containsKey(type)) {
            throw new IllegalArgumentException("Message id " + index + " or " + type.getName() + " is already registered on " + name);
        }
        Message<M> message = new Message<M>(index, encoder, decoder, handler, direction.orElse(null));
        byId.put(index, message);
        byType.put(type, message);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        byte[] bytes = encode(message, NetworkDirection.PLAY_TO_CLIENT);
        ServerPlayerEntity player = target.getPlayer();
        // A player whose client lacks the mod has no link to carry the channel.
        if (bytes != null && player.connection != null) {
            player.connection.sendToClient(this, bytes);
        }
    }

    public <M> void sendToServer(M message) {
        byte[] bytes = encode(message, NetworkDirection.PLAY_TO_SERVER);
        Minecraft minecraft = Minecraft.func_71410_x();
        if (bytes != null && minecraft.func_147114_u() != null) {
            minecraft.func_147114_u().getNetworkManager().sendToServer(this, bytes);
        }
    }

    /** Decodes one packet's bytes and hands the message to its handler. */
    public void receive(byte[] bytes, NetworkEvent.Context context) {
        PacketBuffer buffer = new PacketBuffer(Unpooled.wrappedBuffer(bytes));
        try {
            Message<?> message = byId.get(buffer.func_150792_a());
            if (message == null) {
                LOGGER.error("Received a message with an unknown id on {}", name);
                return;
            }
            message.handle(buffer, context);
            if (!context.getPacketHandled()) {
                LOGGER.warn("A message on {} was not marked handled", name);
            }
        } catch (RuntimeException exception) {
            LOGGER.error("Could not read a message on {}", name, exception);
        }
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version.get();
    }

    public boolean clientAccepts(String serverVersion) {
        return clientAcceptedVersions.test(serverVersion);
    }

    public boolean serverAccepts(String clientVersion) {
        return serverAcceptedVersions.test(clientVersion);
    }

    public int getMessageCount() {
        return byId.size();
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message, NetworkDirection direction) {
        Message<M> registered = (Message<M>) byType.get(message.getClass());
        if (registered == null) {
            LOGGER.error("{} is not registered on {}", message.getClass().getName(), name);
            return null;
        }
        if (registered.direction != null && registered.direction != direction) {
            LOGGER.error("{} may not be sent {} on {}", message.getClass().getName(), direction, name);
            return null;
        }
        PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
        buffer.func_150787_b(registered.index);
        try {
            registered.encoder.accept(message, buffer);
        } catch (RuntimeException exception) {
            LOGGER.error("Could not write {} on {}", message.getClass().getName(), name, exception);
            return null;
        }
        byte[] bytes = new byte[buffer.unwrap().readableBytes()];
        buffer.unwrap().readBytes(bytes);
        return bytes;
    }

    private static final class Message<M> {
        final int index;
        final BiConsumer<M, PacketBuffer> encoder;
        final Function<PacketBuffer, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> handler;
        final NetworkDirection direction;

        Message(int index, BiConsumer<M, PacketBuffer> encoder, Function<PacketBuffer, M> decoder,
                BiConsumer<M, Supplier<NetworkEvent.Context>> handler, NetworkDirection direction) {
            this.index = index;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
            this.direction = direction;
        }

        void handle(PacketBuffer buffer, NetworkEvent.Context context) {
            M message = decoder.apply(buffer);
            handler.accept(message, () -> context);
        }
    }
}
