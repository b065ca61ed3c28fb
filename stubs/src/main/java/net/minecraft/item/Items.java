/*
 * Stand-in for the host (Minecraft 1.16.5): the item kinds the mod names.
 */
package net.minecraft.item;

public final class Items {
    /** The compass. */
    public static final Item field_151111_aL = new Item();

    private Items() {
    }
}
