/*
 * Stand-in for the host (Minecraft 1.16.5 client): a one-line text box that takes typed
 * characters while focused. Only appending is kept; the mod clears it with func_146180_a("").
 */
package net.minecraft.client.gui.widget;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.text.ITextComponent;

public class TextFieldWidget extends Widget {
    private final FontRenderer font;
    private String text = "";
    private int maxLength = 32;
    private String suggestion;

    public TextFieldWidget(FontRenderer font, int x, int y, int width, int height, ITextComponent title) {
        super(x, y, width, height, title);
        this.font = font;
    }

    /** setMaxStringLength */
    public void func_146203_f(int max) {
        maxLength = max;
        text = cut(text);
    }

    /** setSuggestion */
    public void func_195612_c(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getSuggestion() {
        return suggestion;
    }

    /** getText */
    public String func_146179_b() {
        return text;
    }

    /** setText */
    public void func_146180_a(String text) {
        this.text = cut(text);
    }

    /** A click inside focuses the box and a click anywhere else lets go of it. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean inside = field_230694_p_ && isInside(mouseX, mouseY);
        setFocused(inside);
        return inside;
    }

    @Override
    public boolean charTyped(char c) {
        // '§' starts a formatting code in the game's text, so a player may not type it.
        if (!isFocused() || Character.isISOControl(c) || c == '\u00a7' || text.length() >= maxLength) {
            return false;
        }
        text = text + c;
        return true;
    }

    @Override
    public void render(MatrixStack matrices, int mouseX, int mouseY) {
        AbstractGui.func_238467_a_(matrices, x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        AbstractGui.func_238467_a_(matrices, x, y, x + width, y + height, 0xFF000000);
        int textY = y + (height - 8) / 2;
        if (text.isEmpty()) {
            if (suggestion != null) {
                font.func_238405_a_(matrices, suggestion, x + 4, textY, 0xFF808080);
            }
        } else {
            font.func_238405_a_(matrices, text, x + 4, textY, 0xFFE0E0E0);
        }
    }

    private String cut(String value) {
        return value.length() > maxLength ? value.substring(0, maxLength) : value;
    }
}
