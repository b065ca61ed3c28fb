/*
 * Stand-in for the host (Forge 36): the two kinds of game install.
 */
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
