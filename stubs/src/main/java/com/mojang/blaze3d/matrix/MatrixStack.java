/*
 * Stand-in for the host (Minecraft 1.16.5 client): the stack of transforms GUI drawing runs
 * under. Each operation multiplies into the top matrix, as the game's does.
 */
package com.mojang.blaze3d.matrix;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Quaternion;

public class MatrixStack {
    private final Deque<Entry> stack = new ArrayDeque<Entry>();

    public MatrixStack() {
        stack.push(new Entry(new Matrix4f()));
    }

    /** push */
    public void func_227860_a_() {
        stack.push(new Entry(new Matrix4f(stack.peek().matrix)));
    }

    /** pop */
    public void func_227865_b_() {
        stack.pop();
    }

    /** translate */
    public void func_227861_a_(double x, double y, double z) {
        stack.peek().matrix.multiply(Matrix4f.translation((float) x, (float) y, (float) z));
    }

    /** scale */
    public void func_227862_a_(float x, float y, float z) {
        stack.peek().matrix.multiply(Matrix4f.scaling(x, y, z));
    }

    /** rotate */
    public void func_227863_a_(Quaternion rotation) {
        stack.peek().matrix.multiply(new Matrix4f(rotation));
    }

    /** getLast */
    public Entry func_227866_c_() {
        return stack.peek();
    }

    public static final class Entry {
        private final Matrix4f matrix;

        Entry(Matrix4f matrix) {
            this.matrix = matrix;
        }

        public Matrix4f func_227870_a_() {
            return matrix;
        }
    }
}
