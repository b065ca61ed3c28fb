/*
 * Stand-in for the host (Minecraft 1.16.5 client): a full-window menu holding widgets. The host
 * shows it through Minecraft.func_147108_a, draws it into a Frame and passes it clicks and typed
 * characters.
 */
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.ITextComponent;

public abstract class Screen extends AbstractGui {
    protected FontRenderer field_230712_o_;
    /** width */
    public int field_230708_k_;
    /** height */
    public int field_230709_l_;
    private final List<Widget> widgets = new ArrayList<Widget>();

    /** The title is what narration would read; nothing here shows it. */
    protected Screen(ITextComponent title) {
    }

    /** Called by Minecraft each time the screen is shown, so widgets are rebuilt for the size. */
    public final void init(Minecraft minecraft, int width, int height) {
        field_230712_o_ = minecraft.field_71466_p;
        field_230708_k_ = width;
        field_230709_l_ = height;
        widgets.clear();
        func_231160_c_();
    }

    /** init: subclasses add their widgets here. */
    protected void func_231160_c_() {
    }

    /** addButton */
    protected <T extends Widget> T func_230480_a_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** onClose */
    public void func_231175_as__() {
        Minecraft.func_71410_x().func_147108_a(null);
    }

    /** isPauseScreen */
    public boolean func_231177_au__() {
        return true;
    }

    /** render */
    public void func_230430_a_(MatrixStack matrices, int mouseX, int mouseY, float partialTicks) {
        for (Widget widget : widgets) {
            if (widget.field_230694_p_) {
                widget.render(matrices, mouseX, mouseY);
            }
        }
    }

    /** renderBackground */
    public void func_230446_a_(MatrixStack matrices) {
        func_238467_a_(matrices, 0, 0, field_230708_k_, field_230709_l_, 0xC0101010);
    }

    /** mouseClicked: the first widget that takes the click gets the focus. */
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        // A copy, because a click action may close the screen or rebuild its widgets.
        List<Widget> offered = new ArrayList<Widget>(widgets);
        for (Widget widget : offered) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                for (Widget other : offered) {
                    other.setFocused(other == widget);
                }
                return true;
            }
        }
        return false;
    }

    /** For the host: a typed character goes to the focused widget. */
    public boolean charTyped(char c) {
        for (Widget widget : widgets) {
            if (widget.isFocused()) {
                return widget.charTyped(c);
            }
        }
        return false;
    }

    public List<Widget> getWidgets() {
        return Collections.unmodifiableList(widgets);
    }
}
