/*
 * Stand-in for the host (Minecraft 1.16.5 client): the vertex layouts the mod names.
 */
package net.minecraft.client.renderer.vertex;

public final class DefaultVertexFormats {
    /** POSITION_COLOR */
    public static final VertexFormat field_181706_f = new VertexFormat();

    private DefaultVertexFormats() {
    }
}
