/*
 * Builds the matrices that map world coordinates to the screen: an orthographic projection centred
 * on the origin, a view shifted by the pan position, a rotation and a uniform zoom. After any
 * change to position or zoom, update must run before getMvpMatrix reflects it.
 */
package game;

import android.opengl.Matrix;

import app.geometry.Vector2;

public class Camera {
    public Vector2 position;
    public float zoom;
    private final float[] mvpMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] rotationMatrix = new float[16];
    private final float[] scaleMatrix = new float[16];
    private final float[] projViewMatrix = new float[16];
    private final float[] tempMatrix = new float[16];
    private final float[] scaledMatrix = new float[16];
    private float angle = 0.0f;

    public Camera(int width, int height) {
        // Zoom is set so that 1200 world units fill the view height; for example, a
        // 2400-pixel-high surface gives zoom 2.
        zoom = height / 1200.0f;
        position = new Vector2(0, 0);
        Matrix.orthoM(projectionMatrix, 0, -0.5f * width, 0.5f * width,
                -0.5f * height, 0.5f * height, 0, 1f);
    }

    /**
     * Returns the internal array itself, which each update call refreshes in place.
     */
    public float[] getMvpMatrix() {
        return mvpMatrix;
    }

    public float[] getScaledMatrix() {
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(scaleMatrix, 0);
        // Ignores position and rotation and flattens z with a zero scale, giving a fixed
        // screen-space matrix.
        Matrix.scaleM(scaleMatrix, 0, zoom, zoom, 0.0f);
        Matrix.multiplyMM(projViewMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        Matrix.multiplyMM(scaledMatrix, 0, projViewMatrix, 0, scaleMatrix, 0);

        return scaledMatrix;
    }

    public void reset() {
        position.x = 0;
        position.y = 0;
    }

    public void pan(float x, float y) {
        position.x += x;
        position.y += y;
    }

    public void update() {
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0);
        Matrix.translateM(viewMatrix, 0, -position.x, -position.y, 0);
        Matrix.scaleM(scaleMatrix, 0, zoom, zoom, 1f);

        Matrix.setRotateM(rotationMatrix, 0, angle, 0, 0, -1.0f);
        Matrix.multiplyMM(projViewMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        Matrix.multiplyMM(tempMatrix, 0, projViewMatrix, 0, rotationMatrix, 0);
        // Combined as projection × view × rotation × scale, so a vertex is zoomed first, then
        // rotated, and translated by the pan last before projection.
        Matrix.multiplyMM(mvpMatrix, 0, tempMatrix, 0, scaleMatrix, 0);
    }
}
