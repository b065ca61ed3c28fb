/*
 * Stand-in for the host (Minecraft 1.16.5 client): collects coloured vertices for Tessellator.
 * Positions are transformed by the given matrix as they come in, so the buffer holds screen
 * coordinates.
 */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.math.vector.Matrix4f;

public class BufferBuilder {
    int mode;
    /** x, y pairs in screen coordinates, one pair per finished vertex. */
    final List<float[]> positions = new ArrayList<float[]>();
    final List<Integer> colors = new ArrayList<Integer>();
    private float[] position;
    private int color;

    /** begin */
    public void func_181668_a(int glMode, VertexFormat format) {
        mode = glMode;
        positions.clear();
        colors.clear();
    }

    /** pos */
    public BufferBuilder func_227888_a_(Matrix4f matrix, float x, float y, float z) {
        position = matrix.transform(x, y, z);
        return this;
    }

    /** color, each part 0..1 */
    public BufferBuilder func_227885_a_(float r, float g, float b, float a) {
        color = channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
        return this;
    }

    /** endVertex */
    public void func_181675_d() {
        positions.add(new float[] {position[0], position[1]});
        colors.add(color);
    }

    private static int channel(float value) {
        return Math.round(Math.max(0.0F, Math.min(1.0F, value)) * 255.0F);
    }
}
