/*
 * Stand-in for the host (Minecraft 1.16.5): an axis that rotations are built around.
 */
package net.minecraft.util.math.vector;

public class Vector3f {
    /** The +z axis, which points out of the screen for GUI drawing. */
    public static final Vector3f field_229183_f_ = new Vector3f(0.0F, 0.0F, 1.0F);

    private final float x;
    private final float y;
    private final float z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Rotation by that many degrees about this (unit) axis, right-handed: about +z a positive
     * angle turns +x toward +y, which is clockwise on a screen whose y grows downward.
     */
    public Quaternion func_229187_a_(float degrees) {
        double half = Math.toRadians(degrees) / 2.0D;
        float sin = (float) Math.sin(half);
        return new Quaternion(x * sin, y * sin, z * sin, (float) Math.cos(half));
    }
}
