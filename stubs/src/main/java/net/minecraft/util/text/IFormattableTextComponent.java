/*
 * Stand-in for the host (Minecraft 1.16.5): a text whose colour can be set.
 */
package net.minecraft.util.text;

public interface IFormattableTextComponent extends ITextComponent {
    /** mergeStyle: gives the text that colour. */
    IFormattableTextComponent func_240699_a_(TextFormatting formatting);

    /** The colour given by func_240699_a_, or null; the host reads it. */
    TextFormatting getColor();
}
