/*
 * Stand-in for the host (Minecraft 1.16.5): a literal chat text with an optional colour.
 */
package net.minecraft.util.text;

public class StringTextComponent implements IFormattableTextComponent {
    private final String text;
    private TextFormatting color;

    public StringTextComponent(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public IFormattableTextComponent func_240699_a_(TextFormatting formatting) {
        this.color = formatting;
        return this;
    }

    @Override
    public TextFormatting getColor() {
        return color;
    }

    /**
     * Gives the bare text, unlike Minecraft, whose toString also prints siblings and style.
     */
    @Override
    public String toString() {
        return text;
    }
}
