/*
 * Stand-in for the host (Minecraft 1.16.5): the chat colours the mod uses.
 */
package net.minecraft.util.text;

public enum TextFormatting {
    RED,
    GREEN
}
