/*
 * One named destination: the dimension it lies in, as a ResourceLocation string such as
 * "minecraft:overworld", and its block coordinates. Immutable, so a waypoint can be shared by the
 * repository, a route and a packet at once.
 */
package com.pelvivex.gps;

public final class Waypoint {
    public final String name;
    public final String dimension;
    public final double x;
    public final double y;
    public final double z;

    public Waypoint(String name, String dimension, double x, double y, double z) {
        this.name = name;
        this.dimension = dimension;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
