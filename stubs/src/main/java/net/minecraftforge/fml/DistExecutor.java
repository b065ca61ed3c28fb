/*
 * Stand-in for the host (Forge 36): runs code only on one kind of install. The example host is a
 * client with its integrated server, so its side is CLIENT on both threads, as in single player.
 */
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private static final Dist SIDE = Dist.CLIENT;

    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == SIDE) {
            toRun.get().run();
        }
    }
}
