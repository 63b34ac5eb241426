/*
 * Stores two corner vectors and checks whether a point lies between them on both axes.
 */
package app.geometry;

/**
 * An axis-aligned box from min to max, edges included.
 */
public class BoundingBox {
    public Vector2 min;
    public Vector2 max;

    public BoundingBox(float minX, float minY, float maxX, float maxY) {
        min = new Vector2(minX, minY);
        max = new Vector2(maxX, maxY);
    }

    public boolean contains(float x, float y) {
        // All four edges count as inside. If min is greater than max on either axis, no point is
        // inside.
        return x >= min.x && x <= max.x && y >= min.y && y <= max.y;
    }
}
