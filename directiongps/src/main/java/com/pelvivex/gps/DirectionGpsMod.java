/*
 * Mod entry point. When constructed, it registers the server config spec and the network channels,
 * so both exist before any config is loaded or any packet is handled.
 */
package com.pelvivex.gps;

import com.pelvivex.gps.network.DirectionNetwork;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(DirectionGpsMod.MOD_ID)
public final class DirectionGpsMod {
    public static final String MOD_ID = "directiongps";

    public DirectionGpsMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, DirectionConfig.SERVER_SPEC);
        DirectionNetwork.register();
    }
}
