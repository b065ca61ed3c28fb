/*
 * Stand-in for the host (Minecraft 1.16.5): a 4x4 transform matrix. The stand-in renderer keeps
 * the real arithmetic so shapes drawn under translate, scale and rotate land where the game would
 * put them.
 */
package net.minecraft.util.math.vector;

public class Matrix4f {
    /** Row-major: m[row * 4 + column], applied to column vectors. */
    private final float[] m = new float[16];

    /** The identity. */
    public Matrix4f() {
        m[0] = 1.0F;
        m[5] = 1.0F;
        m[10] = 1.0F;
        m[15] = 1.0F;
    }

    public Matrix4f(Matrix4f other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    /** The rotation a unit quaternion stands for. */
    public Matrix4f(Quaternion q) {
        this();
        m[0] = 1.0F - 2.0F * (q.y * q.y + q.z * q.z);
        m[1] = 2.0F * (q.x * q.y - q.z * q.w);
        m[2] = 2.0F * (q.x * q.z + q.y * q.w);
        m[4] = 2.0F * (q.x * q.y + q.z * q.w);
        m[5] = 1.0F - 2.0F * (q.x * q.x + q.z * q.z);
        m[6] = 2.0F * (q.y * q.z - q.x * q.w);
        m[8] = 2.0F * (q.x * q.z - q.y * q.w);
        m[9] = 2.0F * (q.y * q.z + q.x * q.w);
        m[10] = 1.0F - 2.0F * (q.x * q.x + q.y * q.y);
    }

    public static Matrix4f translation(float x, float y, float z) {
        Matrix4f matrix = new Matrix4f();
        matrix.m[3] = x;
        matrix.m[7] = y;
        matrix.m[11] = z;
        return matrix;
    }

    public static Matrix4f scaling(float x, float y, float z) {
        Matrix4f matrix = new Matrix4f();
        matrix.m[0] = x;
        matrix.m[5] = y;
        matrix.m[10] = z;
        return matrix;
    }

    /** this = this * other, so other acts first on a point, as nested transforms expect. */
    public void multiply(Matrix4f other) {
        float[] result = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                float sum = 0.0F;
                for (int k = 0; k < 4; k++) {
                    sum += m[row * 4 + k] * other.m[k * 4 + column];
                }
                result[row * 4 + column] = sum;
            }
        }
        System.arraycopy(result, 0, m, 0, 16);
    }

    /** The point (x, y, z, 1) transformed, as {x, y, z}. */
    public float[] transform(float x, float y, float z) {
        float[] result = new float[3];
        for (int row = 0; row < 3; row++) {
            result[row] = m[row * 4] * x + m[row * 4 + 1] * y + m[row * 4 + 2] * z + m[row * 4 + 3];
        }
        return result;
    }
}
