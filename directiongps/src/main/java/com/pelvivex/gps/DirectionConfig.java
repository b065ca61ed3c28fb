/*
 * Declares the server-side settings for the GPS feature in one "gps" section: the saved-location
 * caps for players without permission, for permission level 1 and for level 2, plus the arrival
 * radius in blocks. Each value is bounded by its defineInRange limits.
 */
package com.pelvivex.gps;

import net.minecraftforge.common.ForgeConfigSpec;

public final class DirectionConfig {
    public static final ForgeConfigSpec SERVER_SPEC;

    public static final ForgeConfigSpec.IntValue MAX_SAVED_LOCATIONS_PER_PLAYER;
    public static final ForgeConfigSpec.IntValue VIP_SAVED_LOCATIONS;
    public static final ForgeConfigSpec.IntValue VIP_PLUS_SAVED_LOCATIONS;
    public static final ForgeConfigSpec.DoubleValue ARRIVAL_DISTANCE;

    static {
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // The push and pop calls bracket all four keys so they sit under "gps". The pop must run
        // before build.
        builder.push("gps");

        MAX_SAVED_LOCATIONS_PER_PLAYER = builder
                .comment("Base maximum number of local GPS destinations for players without VIP permission.")
                .defineInRange("max-saved-locations-per-player", 5, 1, 100);

        VIP_SAVED_LOCATIONS = builder
                .comment("Maximum local GPS destinations for permission level 1 (VIP).")
                .defineInRange("vip-saved-locations", 10, 1, 100);

        VIP_PLUS_SAVED_LOCATIONS = builder
                .comment("Maximum local GPS destinations for permission level 2 (VIP+ / operator).")
                .defineInRange("vip-plus-saved-locations", 30, 1, 100);

        ARRIVAL_DISTANCE = builder
                .comment("Distance in blocks at which the server marks a route as reached.")
                .defineInRange("arrival-distance", 5.0D, 1.0D, 64.0D);

        builder.pop();
        // Built last, so the spec holds every value defined above; the mod constructor registers
        // it.
        SERVER_SPEC = builder.build();
    }

    private DirectionConfig() {
    }
}
