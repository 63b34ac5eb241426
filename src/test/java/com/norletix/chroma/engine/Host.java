/*
 * Builds the whole app under Robolectric so that tests can drive it. The constructor launches the
 * activity, takes the private engine, view and renderer out by reflection, and fakes the surface
 * setup. The frames method then steps the renderer. The touch, tap and drag methods turn world
 * points into pixels through pixel and feed the resulting MotionEvents to the view. Tests read
 * engine state through scenes, top, musicVolume and the static field helper, which the other test
 * classes import.
 */
package com.norletix.chroma.engine;

import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import game.GameRenderer;
import game.GameView;
import gfx.Scene;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Does the device's part for the tests: launches MainActivity, makes the GL thread's renderer calls
 * (no surface is ever created here) up to the first frame, and sends touches to the GameView as the
 * system would.
 */
public class Host {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final SceneManager engine;
    public final GameView view;
    private final GameRenderer renderer;
    private final DisplayMetrics metrics;

    public Host() {
        // The media the player opens, known to Robolectric's MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // setup() runs create, start and resume, so the media provider above must be registered
        // before this call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The engine and renderer are private fields, so they are reached by name; renaming either
        // field breaks every test.
        engine = field(activity, "sceneManager");
        // Assumes the GameView is the first child of the content frame.
        view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        renderer = field(view, "renderer");
        metrics = activity.getResources().getDisplayMetrics();
        // The GL arguments are null because no surface exists. The size passed on is the display's
        // pixel size, which pixel also uses.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, metrics.widthPixels, metrics.heightPixels);
        // the first frame shows the menu
        frames(1);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            // One call is one frame, and tests count frames to reach timed events, so any change
            // in per-frame timing shifts their numbers.
            renderer.onDrawFrame(null);
        }
    }

    public List<Scene> scenes() {
        return engine.components;
    }

    public Scene top() {
        // With no scenes the index here is -1, so call this only after a frame has put a scene
        // back.
        return scenes().get(scenes().size() - 1);
    }

    /** A touch at screen pixels (x, y). */
    public void touch(int action, float x, float y) {
        // The down time, event time and meta state are all 0. The event is recycled after
        // dispatch, so the view must not hold on to it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** The screen pixel over world point (x, y) of the screen-fixed view. */
    public float[] pixel(float x, float y) {
        float zoom = engine.camera.zoom;
        // The result is the screen centre plus the world offset times zoom, with y flipped because
        // pixel rows grow downward. On a 480x800 screen at zoom 2, world (0, 70) becomes pixel
        // (240, 260).
        return new float[]{metrics.widthPixels / 2f + x * zoom, metrics.heightPixels / 2f - y * zoom};
    }

    /** Presses and releases at world point (x, y), then lets a frame handle it. */
    public void tap(float x, float y) {
        float[] at = pixel(x, y);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        frames(1);
    }

    /** A finger put down at world point (x, y), moved by (dx, dy) screen pixels and lifted. */
    public void drag(float x, float y, float dx, float dy) {
        float[] at = pixel(x, y);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Only one move event is sent, so the whole offset arrives in a single step.
        touch(MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy);
        touch(MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy);
        frames(1);
    }

    /** The volume the music player was last given. */
    public float musicVolume() {
        // The player is a private field of the engine's sound object; its shadow records the
        // volume that was set.
        MediaPlayer music = field(engine.sound, "music");
        return Shadows.shadowOf(music).getLeftVolume();
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // getDeclaredField sees only the fields a class declares itself, so the loop climbs
        // superclasses until the name turns up. setAccessible lets private fields be read.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached when no class in the chain declares the name, which fails the test and reports
        // the name.
        throw new AssertionError("no field " + name);
    }
}
