/*
 * Slices two bitmap resources into per-character OpenGL textures and draws strings with them,
 * either centred on x or starting at x. load must run once, with a current GL context, before
 * either draw method. It creates the shared renderer sprite and fills the two static maps that
 * both draw methods read. Letters and symbols come from three rows of one sheet, with widths taken
 * from sourceWidths. Digits come from a second sheet at a fixed size. A character with no glyph,
 * such as a space, draws nothing but advances the pen by 120 units.
 */
package game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.norletix.chroma.R;
import gfx.Sprite;

import java.util.HashMap;
import java.util.Map;

public abstract class Font {
    // Map characters to their glyph textures
    private static Map<Character, Integer> glyphIds = new HashMap<Character, Integer>(80);
    // Map characters to their glyph widths
    private static Map<Character, Integer> glyphWidths = new HashMap<Character, Integer>(80);
    // Renderer for fonts
    private static Sprite renderer;
    // Glyph widths in the source texture
    private static int[] sourceWidths = new int[]{
            23, 23, 20, 22, 24, 8, 22, 22, 6, 8, 15, 7, 31, 21, 23, 23, 22, 14,
            13, 10, 19, 18, 24, 16, 16, 14, 21, 18, 25, 22, 16, 17, 29, 20, 6,
            10, 18, 16, 22, 20, 30, 18, 29, 18, 16, 15, 20, 22, 32, 18, 16, 17, 6, 28, 22, 14, 29,
            16, 23, 16, 12, 13, 15, 18, 18, 13, 7,
            8, 8, 8
    };
    /**
     * A character's position in lowercaseChars, uppercaseChars or symbolChars selects both its
     * width entry and its slice of the sheet, so these arrays must stay aligned with sourceWidths.
     */
    private static char[] lowercaseChars = new char[]{
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',
            's', 't', 'u', 'v', 'w', 'x', 'y', 'z'
    };
    private static char[] uppercaseChars = new char[]{
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
            'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };
    private static char[] digitChars = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
    };
    private static char[] symbolChars = new char[]{
            '!', '@', '#', '$', '%', '^', '&', '*', '(', ')',
            '-', '+', '=', '"', '.', ',', ':', ';'
    };

    /**
     * A first pass sums the glyph widths to find the centring offset, counting 120 for each
     * unmapped character. A second pass then draws each glyph at its own centre.
     */
    public static void drawText(float[] matrix, int x, int y, float scale, String text) {
        Character ch;
        int ox = 0;
        int totalWidth = 0;

        for (int i = 0; i < text.length(); i++) {
            ch = text.charAt(i);
            if (glyphIds.get(ch) != null) {
                totalWidth += glyphWidths.get(ch);
            } else {
                totalWidth = totalWidth + 30 * 4;
            }
        }

        // Example at sample size 1: "ab" has widths 92 and 92, so with scale 0.5 and x = 0 the
        // total is 184 and startX is -46. The glyph centres 46 and 138 then map to x = -23 and x =
        // 23.
        int startX = (int) (x - (totalWidth * 0.5f) * scale);

        for (int i = 0; i < text.length(); i++) {
            ch = text.charAt(i);
            if (glyphIds.get(ch) != null) {
                float half = glyphWidths.get(ch) * 0.5f;
                renderer.setTexture(glyphIds.get(ch));
                // Every glyph is drawn 168 units tall, whatever its width or the sample size used
                // at load time.
                renderer.setSize(glyphWidths.get(ch), 42 * 4);
                renderer.scale = scale;
                // ox advances in unscaled units; scale is applied only when converting a glyph
                // centre to a screen position.
                float center = (int) (ox + half);
                renderer.position.x = startX + center * scale;
                renderer.position.y = y;
                renderer.draw(matrix);
                ox = (int) (center + half);
            } else {
                ox = ox + 30 * 4;
            }
        }
    }

    /**
     * Same layout as drawText but without the centring pass, so x is the left edge of the first
     * glyph.
     */
    public static void drawTextLeft(float[] matrix, int x, int y, float scale, String text) {
        Character ch;
        int ox = 0;

        for (int i = 0; i < text.length(); i++) {
            ch = text.charAt(i);
            if (glyphIds.get(ch) != null) {
                float half = glyphWidths.get(ch) * 0.5f;
                renderer.setTexture(glyphIds.get(ch));
                renderer.setSize(glyphWidths.get(ch), 42 * 4);
                renderer.scale = scale;
                float center = (int) (ox + half);
                renderer.position.x = x + center * scale;
                renderer.position.y = y;
                renderer.draw(matrix);
                ox = (int) (center + half);
            } else {
                ox = ox + 30 * 4;
            }
        }
    }

    public static void load(Context ctx) {
        // A single sprite serves every draw call; each glyph resets its texture, size, scale and
        // position before drawing.
        renderer = new Sprite(0, 1, 42.0f, 0, 0);
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(ctx.getResources(), R.drawable.font, options);
        // Only the bounds are decoded here. The sample size is computed against twice the screen
        // size, the same request decodeSampledBitmap receives below, so that slice sizes line up
        // with the decoded sheet.
        int fontSampleSize = Sprite.calculateInSampleSize(options, dm.widthPixels * 2, dm.heightPixels * 2);
        BitmapFactory.decodeResource(ctx.getResources(), R.drawable.numbers, options);
        int numbersSampleSize = Sprite.calculateInSampleSize(options, dm.widthPixels * 2, dm.heightPixels * 2);
        int fontId = ctx.getResources().getIdentifier("drawable/font", null, ctx.getPackageName());
        Bitmap bitmap = Sprite.decodeSampledBitmap(ctx.getResources(), fontId, dm.widthPixels * 2, dm.heightPixels * 2);
        Bitmap glyph;

        int off = 0;

        // Load fonts
        int id = 431;
        // Each letter row in the sheet is 168 source pixels tall. Dividing by the sample size
        // converts heights, widths and offsets into decoded-bitmap pixels.
        int height = (int) (42.0f * 4 / fontSampleSize);

        for (int i = 0; i < 26; i++) {
            // Widths stored in glyphWidths are in decoded pixels, so a sample size of 2 halves
            // both the slice and the pen advance used when drawing.
            int width = (int) (sourceWidths[i] * 4.0f / fontSampleSize);
            glyphWidths.put(Character.valueOf(lowercaseChars[i]), Integer.valueOf(width));
            glyph = Bitmap.createBitmap(bitmap, off, 0, width, height);
            // Texture slots are assigned in blocks: lowercase 431-456, uppercase 457-482, digits
            // 483-492 and symbols 493-510. All fit within the 512 Sprite slots, and any new range
            // must not overlap them.
            Sprite.createTexture(glyph, id);
            glyphIds.put(Character.valueOf(lowercaseChars[i]), Integer.valueOf(id));
            off = off + width;
            id++;
        }

        // Uppercase letters start again at the left edge one row down. Symbols use the third row,
        // at twice the row height.
        off = 0;

        for (int i = 0; i < 26; i++) {
            int width = (int) (sourceWidths[i + 26] * 4.0f / fontSampleSize);
            glyphWidths.put(Character.valueOf(uppercaseChars[i]), Integer.valueOf(width));
            glyph = Bitmap.createBitmap(bitmap, off, height, width, height);
            Sprite.createTexture(glyph, id);
            glyphIds.put(Character.valueOf(uppercaseChars[i]), Integer.valueOf(id));
            off = off + width;
            id++;
        }

        off = 0;
        id = 493;

        for (int i = 0; i < 18; i++) {
            int width = (int) (sourceWidths[i + 52] * 4.0f / fontSampleSize);
            glyphWidths.put(Character.valueOf(symbolChars[i]), Integer.valueOf(width));
            glyph = Bitmap.createBitmap(bitmap, off, (int) (84.0f * 4 / fontSampleSize), width, height);
            Sprite.createTexture(glyph, id);
            glyphIds.put(Character.valueOf(symbolChars[i]), Integer.valueOf(id));
            off = off + width;
            id++;
        }

        // createTexture already recycled each glyph bitmap after uploading it; the whole sheet is
        // released here once every slice is made.
        bitmap.recycle();

        fontId = ctx.getResources().getIdentifier("drawable/numbers", null, ctx.getPackageName());
        bitmap = Sprite.decodeSampledBitmap(ctx.getResources(), fontId, dm.widthPixels * 2, dm.heightPixels * 2);

        // Get digit glyphs
        off = 0;
        id = 483;

        for (int i = 0; i < 10; i++) {
            // Digits are fixed 167-source-pixel slices, 336 source pixels tall, yet each advances
            // the pen by a fixed 80 units when drawn.
            float w = 167.0f / numbersSampleSize;
            glyphWidths.put(Character.valueOf(digitChars[i]), Integer.valueOf(40 * 2));
            glyph = Bitmap.createBitmap(bitmap, off, 0, (int) w, (int) (84.0f * 4 / numbersSampleSize));
            Sprite.createTexture(glyph, id);
            glyphIds.put(Character.valueOf(digitChars[i]), Integer.valueOf(id));
            off = off + (int) w;
            id++;
        }

        bitmap.recycle();
    }
}
