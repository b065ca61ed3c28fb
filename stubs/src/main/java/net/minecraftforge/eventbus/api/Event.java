/*
 * Stand-in for the host (Forge 36): the base of every event; a cancelled event is not carried
 * out by the host.
 */
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
