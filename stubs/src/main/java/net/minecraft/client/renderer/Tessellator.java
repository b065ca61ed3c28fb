/*
 * Stand-in for the host (Minecraft 1.16.5 client): turns the buffered vertices into triangles
 * recorded in the current Frame instead of sending them to GL.
 */
package net.minecraft.client.renderer;

import java.util.List;

import org.lwjgl.opengl.GL11;

import standin.Frame;

public class Tessellator {
    private static final Tessellator INSTANCE = new Tessellator();

    private final BufferBuilder buffer = new BufferBuilder();

    public static Tessellator func_178181_a() {
        return INSTANCE;
    }

    public BufferBuilder func_178180_c() {
        return buffer;
    }

    /** draw */
    public void func_78381_a() {
        List<float[]> points = buffer.positions;
        if (buffer.mode == GL11.GL_TRIANGLES) {
            for (int i = 0; i + 2 < points.size(); i += 3) {
                triangle(i, i + 1, i + 2);
            }
        } else if (buffer.mode == GL11.GL_TRIANGLE_FAN) {
            for (int i = 1; i + 1 < points.size(); i++) {
                triangle(0, i, i + 1);
            }
        }
        buffer.positions.clear();
        buffer.colors.clear();
    }

    /** The first vertex's colour stands for the whole triangle; the mod never blends colours. */
    private void triangle(int a, int b, int c) {
        float[] pa = buffer.positions.get(a);
        float[] pb = buffer.positions.get(b);
        float[] pc = buffer.positions.get(c);
        Frame.shape(new float[] {pa[0], pa[1], pb[0], pb[1], pc[0], pc[1]}, buffer.colors.get(a));
    }
}
