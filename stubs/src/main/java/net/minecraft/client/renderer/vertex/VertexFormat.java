/*
 * Stand-in for the host (Minecraft 1.16.5 client): a vertex layout. The stand-in buffer always
 * keeps position and colour, so the layout carries nothing.
 */
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
