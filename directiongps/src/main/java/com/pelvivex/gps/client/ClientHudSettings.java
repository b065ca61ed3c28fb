/*
 * Holds the HUD panel's position and scale as client-wide statics, clamping every update. Left and
 * top are kept in 0..2000 and scale in 0.45..1.15, so apply(-5, 3000, 2.0F) stores 0, 2000 and
 * 1.15.
 */
package com.pelvivex.gps.client;

public final class ClientHudSettings {
    private static final float MIN_SCALE = 0.45F;
    private static final float MAX_SCALE = 1.15F;
    private static int left = 8;
    private static int top = 42;
    /**
     * Defaults to DirectionHud's BASE_SCALE, so the size ratio starts at 1.
     */
    private static float scale = 0.52F;

    private ClientHudSettings() {
    }

    public static void apply(int newLeft, int newTop, float newScale) {
        left = Math.max(0, Math.min(newLeft, 2000));
        top = Math.max(0, Math.min(newTop, 2000));
        scale = Math.max(MIN_SCALE, Math.min(newScale, MAX_SCALE));
    }

    public static int getLeft() {
        return left;
    }

    public static int getTop() {
        return top;
    }

    public static float getScale() {
        return scale;
    }
}
