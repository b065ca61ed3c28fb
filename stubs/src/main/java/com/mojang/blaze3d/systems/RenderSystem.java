/*
 * Stand-in for the host (Minecraft 1.16.5 client): GL state switches. The stand-in renderer has
 * no GL state; shapes are recorded with their own colour and alpha, so these do nothing.
 */
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void disableTexture() {
    }

    public static void enableTexture() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }
}
