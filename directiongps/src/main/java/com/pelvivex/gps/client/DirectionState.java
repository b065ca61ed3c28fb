/*
 * Client-side route state shared by the HUD, the chat toggle and the route handler. It holds the
 * current destination and whether the arrow panel is shown.
 */
package com.pelvivex.gps.client;

import com.pelvivex.gps.Waypoint;

public final class DirectionState {
    private static Waypoint destination;
    private static boolean visible = true;

    private DirectionState() {
    }

    public static Waypoint getDestination() {
        return destination;
    }

    /**
     * A new route always re-shows the panel, even if it was toggled off.
     */
    public static void start(Waypoint waypoint) {
        destination = waypoint;
        visible = true;
    }

    /**
     * Visibility is left unchanged, so the next start decides it.
     */
    public static void clear() {
        destination = null;
    }

    public static boolean isVisible() {
        return visible;
    }

    public static boolean toggleVisible() {
        visible = !visible;
        return visible;
    }
}
