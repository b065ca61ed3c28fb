/*
 * Stand-in for the host (Minecraft 1.16.5 client): a clickable labelled button.
 */
package net.minecraft.client.gui.widget.button;

import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.ITextComponent;

public class Button extends Widget {
    private final IPressable onPress;

    public Button(int x, int y, int width, int height, ITextComponent text, IPressable onPress) {
        super(x, y, width, height, text);
        this.onPress = onPress;
    }

    @Override
    protected void onClick() {
        onPress.onPress(this);
    }

    public interface IPressable {
        void onPress(Button button);
    }
}
