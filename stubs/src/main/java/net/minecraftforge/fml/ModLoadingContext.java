/*
 * Stand-in for the host (Forge 36): what the mod being constructed registers with the loader,
 * here its configs.
 */
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static ModLoadingContext current;
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<ModConfig>();

    private ModLoadingContext(String modId) {
        this.modId = modId;
    }

    /** The host opens a context for each mod before it builds the mod's class. */
    public static ModLoadingContext begin(String modId) {
        current = new ModLoadingContext(modId);
        return current;
    }

    public static ModLoadingContext get() {
        return current;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
