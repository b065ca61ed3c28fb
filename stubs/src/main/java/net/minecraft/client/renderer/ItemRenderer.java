/*
 * Stand-in for the host (Minecraft 1.16.5 client): item icons are recorded in the current Frame
 * as a 16x16 place rather than drawn.
 */
package net.minecraft.client.renderer;

import net.minecraft.item.ItemStack;

import standin.Frame;

public class ItemRenderer {
    public ItemRenderer() {
    }

    /** renderItemAndEffectIntoGUI: x and y are screen coordinates, untouched by any matrix. */
    public void func_180450_b(ItemStack stack, int x, int y) {
        Frame.item(x, y);
    }
}
