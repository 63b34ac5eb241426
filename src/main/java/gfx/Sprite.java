/*
 * Draws one textured quad with OpenGL ES 2.0 and holds the static table of texture handles that
 * every sprite indexes into. Each sprite compiles its own shader program when constructed, so it
 * must be created on the GL thread with a current context. On each draw, the quad's four corners
 * are recomputed on the CPU from bounds, scale, rotation and position, then uploaded and blended
 * with the current texture. Static helpers decode bitmaps at a reduced sample size and upload them
 * into a numbered slot of the handle table.
 */
package gfx;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.geometry.BoundingBox;
import app.geometry.Vector2;
import game.GameRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Sprite {

    /**
     * OpenGL texture handles
     */
    protected static int[] textures = new int[512];

    private FloatBuffer vertexBuffer;
    private float vertices[];
    private float texCoords[];
    private FloatBuffer texCoordBuffer;
    public Vector2 position;
    public float rotation;
    protected int textureIndex;
    public float scale;
    public BoundingBox bounds;
    private int program;
    /**
     * Bytes per vertex: three floats of four bytes each.
     */
    private final int stride = 3 * 4;

    /**
     * w and h set the bounds size in world units. textureId is a slot in textures, not a GL
     * handle. The initial unit-square vertices are replaced by computeCorners on the first draw.
     */
    public Sprite(int textureId, float w, float h, float x, float y) {
        vertices = new float[]{
                -0.5f, -0.5f, 0.0f,
                0.5f, -0.5f, 0.0f,
                -0.5f, 0.5f, 0.0f,
                0.5f, 0.5f, 0.0f
        };

        // Paired with the corners in strip order: the two min-y corners get v = 1 and the two
        // max-y corners get v = 0.
        texCoords = new float[]{
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 0.0f
        };

        bounds = new BoundingBox(0, 0, w, h);
        position = new Vector2(x, y);
        scale = 1;
        rotation = 0;

        textureIndex = textureId;

        initGl();
    }

    /**
     * Doubles the sample size while both halved dimensions still exceed the request, so the result
     * is always a power of two. Example: a 4000×4000 image with a 1000×1000 request halves to
     * 2000; 2000 > 1000 doubles the size to 2, then 1000 > 1000 fails, so it returns 2 for a
     * 2000×2000 decode. An image already within the request gets 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(
            Resources res, int resourceId, int reqWidth, int reqHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Disables density scaling, so the decoded size is the resource's pixel size divided by
        // inSampleSize.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeResource(res, resourceId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resourceId, options);
    }

    /**
     * Looks the drawable up by a "type/name" string, decodes it near w×h and uploads it into slot
     * t.
     */
    public static void loadTexture(Context ctx, String texture, int t, int w, int h) {
        InputStream is;
        Bitmap bitmap;
        int id = ctx.getResources().getIdentifier(texture, null, ctx.getPackageName());
        is = ctx.getResources().openRawResource(id);

        try {
            bitmap = decodeSampledBitmap(ctx.getResources(), id, w, h);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {

            }
        }

        createTexture(bitmap, t);
    }

    /**
     * Generates a new GL texture, stores its handle in textures[t] and uploads the bitmap as level
     * 0 with linear filtering and edge clamping. t must be below 512. The bitmap is recycled
     * afterwards, so callers must not use it again.
     */
    public static void createTexture(Bitmap bitmap, int t) {
        GLES20.glGenTextures(1, textures, t);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[t]);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER
                , GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER
                , GLES20.GL_LINEAR);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S
                , GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T
                , GLES20.GL_CLAMP_TO_EDGE);

        // Load the bitmap into the bound texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        bitmap.recycle();
    }

    private void initGl() {
        // Direct buffers in native byte order are used because GL reads client-side vertex arrays
        // from native memory.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());

        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
        tbb.order(ByteOrder.nativeOrder());

        texCoordBuffer = tbb.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);

        final String vertexShader =
                "uniform mat4 uMVPMatrix;" +
                        "attribute vec4 vPosition;" +
                        "attribute vec2 a_texCoord;" +
                        "varying vec2 v_texCoord;" +
                        "void main() {" +
                        "  gl_Position = uMVPMatrix * vPosition;" +
                        "  v_texCoord = a_texCoord;" +
                        "}";

        final String fragmentShader =
                "precision mediump float;" +
                        "varying vec2 v_texCoord;" +
                        "uniform sampler2D s_texture;" +
                        "void main() {" +
                        "  gl_FragColor = texture2D( s_texture, v_texCoord );" +
                        "}";

        // Compilation is delegated to GameRenderer.compileShader; the returned shaders are linked
        // into a program owned by this sprite.
        int vs = GameRenderer.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fs = GameRenderer.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        program = GLES20.glCreateProgram();             // create empty OpenGL ES Program
        GLES20.glAttachShader(program, vs);   // add the vertex shader to program
        GLES20.glAttachShader(program, fs); // add the fragment shader to program
        GLES20.glLinkProgram(program);
    }

    /**
     * Recomputes and re-uploads the corners, binds the sprite's texture to unit 0, and draws a
     * four-vertex triangle strip. mvpMatrix is the only transform applied, because the corners are
     * already in world space.
     */
    public void draw(float[] mvpMatrix) {
        bindBuffers();

        GLES20.glUseProgram(program);

        int aPositionHandle;
        int uMVPMatrix;

        aPositionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(aPositionHandle);

        // Prepare the triangle coordinate data
        GLES20.glVertexAttribPointer(aPositionHandle, 3, GLES20.GL_FLOAT, false, stride, vertexBuffer);

        uMVPMatrix = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GameRenderer.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, mvpMatrix, 0);
        GameRenderer.checkGlError("glUniformMatrix4fv");

        int mTexCoordLoc = GLES20.glGetAttribLocation(program, "a_texCoord");

        // Enable a handle to the texture coordinates
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);

        // Prepare the texture coordinates
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        uMVPMatrix = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, mvpMatrix, 0);

        int mSamplerLoc = GLES20.glGetUniformLocation(program, "s_texture");

        // The sampler reads texture unit 0, the unit that bindBuffers activated.
        GLES20.glUniform1i(mSamplerLoc, 0);

        // Enable Blending
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source colour is added without being scaled, so textures are expected to hold colours
        // already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Draw the quad as a triangle strip
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

        // Blending and both attribute arrays are switched off again, so the next draw starts from
        // the same state.
        GLES20.glDisable(GLES20.GL_BLEND);
        // Disable vertex array
        GLES20.glDisableVertexAttribArray(aPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordLoc);
    }

    /**
     * Returns twelve floats: x, y and z for each corner, in strip order. Corners from bounds are
     * scaled, rotated about (max/2)·scale, then shifted by position minus that point, so with min
     * at zero the quad is centred on position. Example: max (100, 40), scale 1, rotation 0 and
     * position (10, 5) give corners from (-40, -15) to (60, 25).
     */
    public float[] computeCorners() {
        // Store the quad vertices based on bounds
        float x_1, x_2, y_1, y_2;

        x_1 = bounds.max.x;
        y_1 = bounds.max.y;
        x_2 = bounds.min.x;
        y_2 = bounds.min.y;

        Vector2 topLeft = new Vector2(x_2 * scale, y_2 * scale);
        Vector2 topRight = new Vector2(x_1 * scale, y_2 * scale);
        Vector2 bottomLeft = new Vector2(x_2 * scale, y_1 * scale);
        Vector2 bottomRight = new Vector2(x_1 * scale, y_1 * scale);
        float c = (float) Math.cos(rotation);
        // Rotation is in radians; negating the sine makes a positive rotation turn clockwise when
        // y points up.
        float s = -(float) Math.sin(rotation);

        //Translate back to origin
        float x = topLeft.x - (x_1 / 2) * scale;
        float y = topLeft.y - (y_1 / 2) * scale;
        // Rotate about the center
        topLeft.x = c * x - s * y + (x_1 / 2) * scale;
        topLeft.y = s * x + c * y + (y_1 / 2) * scale;


        x = topRight.x - (x_1 / 2) * scale;
        y = topRight.y - (y_1 / 2) * scale;
        // Rotate about the center
        topRight.x = c * x - s * y + (x_1 / 2) * scale;
        topRight.y = s * x + c * y + (y_1 / 2) * scale;

        x = bottomLeft.x - (x_1 / 2) * scale;
        y = bottomLeft.y - (y_1 / 2) * scale;
        // Rotate about the center
        bottomLeft.x = c * x - s * y + (x_1 / 2) * scale;
        bottomLeft.y = s * x + c * y + (y_1 / 2) * scale;

        x = bottomRight.x - (x_1 / 2) * scale;
        y = bottomRight.y - (y_1 / 2) * scale;
        // Rotate about the center
        bottomRight.x = c * x - s * y + (x_1 / 2) * scale;
        bottomRight.y = s * x + c * y + (y_1 / 2) * scale;

        // Translate the quad by the given position
        topLeft.x += position.x - (x_1 / 2) * scale;
        topLeft.y += position.y - (y_1 / 2) * scale;

        topRight.x += position.x - (x_1 / 2) * scale;
        topRight.y += position.y - (y_1 / 2) * scale;

        bottomLeft.x += position.x - (x_1 / 2) * scale;
        bottomLeft.y += position.y - (y_1 / 2) * scale;

        bottomRight.x += position.x - (x_1 / 2) * scale;
        bottomRight.y += position.y - (y_1 / 2) * scale;

        return new float[]{
                topLeft.x, topLeft.y, 0.0f,
                topRight.x, topRight.y, 0.0f,
                bottomLeft.x, bottomLeft.y, 0.0f,
                bottomRight.x, bottomRight.y, 0.0f
        };
    }

    public void rotate(float x) {
        rotation += x;
    }

    /**
     * Sets only the max corner; with min at zero, this is the full width and height.
     */
    public void setSize(int x, int y) {
        bounds.max.x = x;
        bounds.max.y = y;
    }

    public void setTexture(int textureId) {
        textureIndex = textureId;
    }

    public void growWidth(int x) {
        bounds.max.x += x;
    }

    public void growHeight(int y) {
        bounds.max.y += y;
    }

    /**
     * Since sin(r + π/2) = cos r and cos(r + π/2) = -sin r, the sprite moves amt along (cos r,
     * -sin r). That is +x at rotation 0 and -y at π/2.
     */
    public void moveForward(int amt) {
        position.x = (float) (position.x
                + Math.sin(rotation + (float) (Math.PI / 2)) * amt);
        position.y = (float) (position.y
                + Math.cos(rotation + (float) (Math.PI / 2)) * amt);
    }

    /**
     * Called by draw on every frame. A fresh direct buffer is allocated each time, so changes to
     * position, scale, rotation or bounds appear on the next draw.
     */
    public void bindBuffers() {
        vertices = computeCorners();
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        // Bind the sprite's texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // textureIndex must name a slot that createTexture has already filled.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[textureIndex]);
    }

}
