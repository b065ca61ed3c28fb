/*
 * Stand-in for the host (Forge 36): the mods' network channels, by name.
 */
package net.minecraftforge.fml.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<ResourceLocation, SimpleChannel>();

    private NetworkRegistry() {
    }

    /** A channel of the same name made by an earlier load of the mod is replaced. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.put(name, channel);
        return channel;
    }

    public static List<SimpleChannel> getChannels() {
        return new ArrayList<SimpleChannel>(CHANNELS.values());
    }
}
