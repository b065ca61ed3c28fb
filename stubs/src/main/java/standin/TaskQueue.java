/*
 * Part of the example host (stand-in for Minecraft): the work handed to one main thread, the
 * client's or the server's, run when the host drains it after an input line.
 */
package standin;

import java.util.ArrayDeque;
import java.util.Deque;

public final class TaskQueue {
    private final Deque<Runnable> tasks = new ArrayDeque<Runnable>();

    public void add(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued work, and work queued meanwhile; true when there was any. */
    public boolean runAll() {
        boolean ran = !tasks.isEmpty();
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        return ran;
    }
}
