/*
 * Stand-in for the host (Minecraft 1.16.5): a chat text, reduced to its plain string.
 */
package net.minecraft.util.text;

public interface ITextComponent {
    String getString();
}
