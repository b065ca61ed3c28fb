/*
 * Stand-in for the host (Forge 36): which way a play packet travels.
 */
package net.minecraftforge.fml.network;

public enum NetworkDirection {
    PLAY_TO_CLIENT,
    PLAY_TO_SERVER
}
