/*
 * Stand-in for the host (Minecraft 1.16.5): a stack of one item kind, only drawn as an icon.
 */
package net.minecraft.item;

public class ItemStack {
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }
}
