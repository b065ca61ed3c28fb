/*
 * Stand-in for the host (Minecraft 1.16.5): a world, known here only by its dimension.
 */
package net.minecraft.world;

import net.minecraft.util.RegistryKey;
import net.minecraft.util.ResourceLocation;

public class World {
    private final RegistryKey<World> dimension;

    public World(ResourceLocation dimension) {
        this.dimension = new RegistryKey<World>(dimension);
    }

    public RegistryKey<World> func_234923_W_() {
        return dimension;
    }
}
