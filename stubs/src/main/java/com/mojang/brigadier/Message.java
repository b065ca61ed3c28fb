/*
 * Stand-in for the host (Brigadier): the text carried by a command error.
 */
package com.mojang.brigadier;

public interface Message {
    String getString();
}
