/*
 * A two-float vector. The static methods return new vectors and leave their arguments alone, while
 * the instance methods overwrite x and y.
 */
package app.geometry;

/**
 * A point or offset in world units, changed in place by the instance methods.
 */
public class Vector2 {
    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static float distance(Vector2 a, Vector2 b) {
        // The difference vector is temporary, so neither argument changes: (3, 4) and (0, 0) give
        // 5.
        return new Vector2(a.x - b.x, a.y - b.y).length();
    }

    public static Vector2 add(Vector2 a, Vector2 b) {
        return new Vector2(a.x + b.x, a.y + b.y);
    }

    public void addInPlace(Vector2 v) {
        x += v.x;
        y += v.y;
    }

    public void set(Vector2 v) {
        x = v.x;
        y = v.y;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Scales to length 1, keeping the direction; the vector must not be zero.
     */
    public void normalize() {
        // Multiplies by the reciprocal of the length, so (3, 4) with length 5 is scaled by 0.2 to
        // give (0.6, 0.8).
        scale(1f / length());
    }

    public void scale(float factor) {
        x *= factor;
        y *= factor;
    }
}
