/*
 * Stand-in for the host (Minecraft 1.16.5 client): the base of GUI drawing, here only the filled
 * rectangle, recorded in the current Frame.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.math.vector.Matrix4f;

import standin.Frame;

public abstract class AbstractGui {
    /** fill: the edges may come in either order. */
    public static void func_238467_a_(MatrixStack matrices, int x1, int y1, int x2, int y2, int argb) {
        int left = Math.min(x1, x2);
        int right = Math.max(x1, x2);
        int top = Math.min(y1, y2);
        int bottom = Math.max(y1, y2);
        Matrix4f matrix = matrices.func_227866_c_().func_227870_a_();
        // All four corners go through the matrix, so a rotated fill stays a true quadrilateral.
        float[] a = matrix.transform(left, top, 0.0F);
        float[] b = matrix.transform(right, top, 0.0F);
        float[] c = matrix.transform(right, bottom, 0.0F);
        float[] d = matrix.transform(left, bottom, 0.0F);
        Frame.shape(new float[] {a[0], a[1], b[0], b[1], c[0], c[1], d[0], d[1]}, argb);
    }
}
