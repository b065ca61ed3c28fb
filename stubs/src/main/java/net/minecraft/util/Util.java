/*
 * Stand-in for the host (Minecraft 1.16.5): the sender id of messages that no player sent.
 */
package net.minecraft.util;

import java.util.UUID;

public final class Util {
    public static final UUID DUMMY_UUID = new UUID(0L, 0L);

    private Util() {
    }
}
