/*
 * Stand-in for the host (Minecraft 1.16.5): an item kind, here only something to name.
 */
package net.minecraft.item;

public class Item {
}
