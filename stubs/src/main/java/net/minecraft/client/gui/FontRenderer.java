/*
 * Stand-in for the host (Minecraft 1.16.5 client): the GUI font. Text is recorded in the current
 * Frame with its screen place and scale; every character counts 6 pixels wide.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.math.vector.Matrix4f;

import standin.Frame;

public class FontRenderer {
    private static final int CHAR_WIDTH = 6;

    public FontRenderer() {
    }

    /** drawStringWithShadow: returns the x where the text ends, in the caller's units. */
    public int func_238405_a_(MatrixStack matrices, String text, float x, float y, int argb) {
        Matrix4f matrix = matrices.func_227866_c_().func_227870_a_();
        float[] origin = matrix.transform(x, y, 0.0F);
        float[] next = matrix.transform(x + 1.0F, y, 0.0F);
        // The length one text unit along x takes on screen is the scale the text is drawn at.
        float scale = (float) Math.hypot(next[0] - origin[0], next[1] - origin[1]);
        Frame.text(text, origin[0], origin[1], scale, argb);
        return (int) x + func_78256_a(text);
    }

    /** getStringWidth */
    public int func_78256_a(String text) {
        return text.length() * CHAR_WIDTH;
    }
}
