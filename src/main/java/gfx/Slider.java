/*
 * Draws a horizontal track with a draggable knob that sets a float between minValue and maxValue,
 * and stores it in the "save" preferences under prefKey. Value and knob offset map linearly
 * through center, with x = 0 in the middle of the track meaning center. A touch starts a drag only
 * inside a box around the knob, and moves reposition the knob and update the value. Release saves
 * the value and re-centres the box on the knob.
 */
package gfx;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import app.geometry.BoundingBox;
import app.geometry.Vector2;

import game.Font;
import game.TextureRegistry;

public class Slider {
    private Context context;
    String prefKey, label;
    SharedPreferences prefs;
    private BoundingBox bounds;
    public float value;
    public float trackLength = 400f, knobX = 0f;
    public float minValue, maxValue, center;
    boolean dragging = false;

    private Sprite track;
    private Sprite knob;
    private Vector2 position;

    public Slider(Context c, float min, float max, float x, float y, String key, String lab) {
        value = 0f;
        knobX = 0f;
        center = 0f;
        minValue = min;
        maxValue = max;
        context = c;
        prefKey = key;
        label = lab;
        prefs = context.getSharedPreferences("save", Context.MODE_PRIVATE);
        center = (max + min) * 0.5f;
        // A stored value outside min..max falls back to the midpoint.
        value = prefs.getFloat(key, center);
        if (value > max || value < min)
            value = center;
        position = new Vector2(x, y);
        // With min 0, max 1 and the 400-unit track, center is 0.5 and a value of 0.75 puts the
        // knob at x = 100.
        knobX = ((value - center) / (max - min)) * trackLength;
        track = new Sprite(TextureRegistry.indexOfResource("raw/bluepixel"), trackLength, 5f, position.x, position.y);
        knob = new Sprite(TextureRegistry.indexOfResource("raw/bluepixel"), 30.0f, 50.0f, knobX, position.y);
        bounds = new BoundingBox(knobX - 50f, position.y - 80f, knobX + 50f, position.y + 80f);
    }

    public void reset() {
        knob.position.x = 0f;
        knobX = 0f;
        value = center;
        bounds.min.x = -50f;
        bounds.max.x = 50f;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(prefKey, value);
        editor.apply();
    }

    public void draw(float[] mvp) {
        track.draw(mvp);
        knob.draw(mvp);

        // The value is floored to two decimals, so 0.756 shows as 0.75.
        Font.drawTextLeft(mvp, -250, (int) position.y + 60, 0.4f, label + ": " + (Math.floor(value * 100f) / 100));
    }

    public void onTouch(MotionEvent ev, float scale) {
        // Converts pixels into a centre-origin, y-up space divided by scale, which is the same
        // space knobX uses.
        float x = ev.getX() - context.getResources().getDisplayMetrics().widthPixels / 2;
        float y = -ev.getY() + context.getResources().getDisplayMetrics().heightPixels / 2;
        x /= scale;
        y /= scale;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (bounds.contains(x, y))
                    dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The knob is clamped to half the track each way, so knobX/trackLength stays
                    // within ±0.5 and value stays within min..max.
                    if (x > 0.5f * trackLength)
                        knobX = 0.5f * trackLength;
                    else if (x < -0.5f * trackLength)
                        knobX = -0.5f * trackLength;
                    else
                        knobX = x;
                    knob.position.x = knobX;
                    value = center + (knobX / trackLength) * (maxValue - minValue);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release saves the value even when no drag began.
                bounds.min.x = knobX - 50f;
                bounds.max.x = knobX + 50f;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putFloat(prefKey, value);
                editor.apply();
                dragging = false;
                break;
        }
    }
}
