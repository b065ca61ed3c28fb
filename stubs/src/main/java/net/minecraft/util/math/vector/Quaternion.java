/*
 * Stand-in for the host (Minecraft 1.16.5): a unit quaternion, only carried from Vector3f to the
 * matrix that applies the rotation.
 */
package net.minecraft.util.math.vector;

public class Quaternion {
    final float x;
    final float y;
    final float z;
    final float w;

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
