/*
 * Stand-in for the host (Minecraft 1.16.5 client): a rectangle on a Screen that can be drawn,
 * clicked, focused and typed into. The host reads its place and label to show and drive it.
 */
package net.minecraft.client.gui.widget;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.text.ITextComponent;

public class Widget {
    public int x;
    public int y;
    public int width;
    public int height;
    /** active */
    public boolean field_230693_o_ = true;
    /** visible */
    public boolean field_230694_p_ = true;
    private final ITextComponent message;
    private boolean focused;

    public Widget(int x, int y, int width, int height, ITextComponent message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public ITextComponent getMessage() {
        return message;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void render(MatrixStack matrices, int mouseX, int mouseY) {
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        AbstractGui.func_238467_a_(matrices, x, y, x + width, y + height, field_230693_o_ ? 0xFF505050 : 0xFF2A2A2A);
        String label = message.getString();
        font.func_238405_a_(matrices, label, x + (width - font.func_78256_a(label)) / 2, y + (height - 8) / 2,
                field_230693_o_ ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** Takes a left click inside, unless hidden or inactive. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !field_230694_p_ || !field_230693_o_ || !isInside(mouseX, mouseY)) {
            return false;
        }
        onClick();
        return true;
    }

    public boolean charTyped(char c) {
        return false;
    }

    protected void onClick() {
    }

    protected boolean isInside(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
