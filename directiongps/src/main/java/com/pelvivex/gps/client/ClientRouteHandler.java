/*
 * Client entry point for route updates. accept starts following a waypoint and re-shows the arrow,
 * and clear drops the route.
 */
package com.pelvivex.gps.client;

import com.pelvivex.gps.Waypoint;

public final class ClientRouteHandler {
    private ClientRouteHandler() {
    }

    public static void accept(Waypoint waypoint) {
        DirectionState.start(waypoint);
    }

    public static void clear() {
        DirectionState.clear();
    }
}
