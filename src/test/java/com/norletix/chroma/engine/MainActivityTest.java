/*
 * Launches the whole app through Host and checks the activity at each lifecycle step: the first
 * frame's menu, the loaded textures and music, start and back navigation, and saving and restoring
 * across pause and resume. Preferences written before a Host is built are what the launch reads. A
 * shadow of GLUtils records bitmap uploads for the small-screen check.
 */
package com.norletix.chroma.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import game.TextureRegistry;
import screens.GameScreen;
import screens.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheMenuWithTexturesAndMusic() {
        // Written before Host is built, so the launch reads this volume instead of its default.
        RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE)
                .edit().putFloat("musicVolume", 0.7f).commit();
        Host host = new Host();
        System.out.println("Chroma is showing " + host.top().getClass().getSimpleName());
        assertEquals(1, host.scenes().size());
        assertTrue(host.top() instanceof MenuScreen);
        // Both lookups go by resource name, so these expected indexes follow the texture table.
        assertEquals(5, TextureRegistry.indexOfResource("drawable/player_1"));
        assertEquals(164, TextureRegistry.indexOfResource("drawable/red_triangle_9"));
        assertTrue(host.engine.sound.isMusicPlaying());
        assertEquals(0.7f, host.musicVolume(), 0f);
    }

    /** Keeps the height of every bitmap uploaded as a texture. */
    @Implements(GLUtils.class)
    public static class ShadowTextureUploads {
        /**
         * Static, so it collects every upload made during the launch; the test reads only the end
         * of the list.
         */
        static final List<Integer> heights = new ArrayList<>();

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // Records only the height; no real upload happens under this shadow.
            heights.add(bitmap.getHeight());
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h100dp", shadows = ShadowTextureUploads.class)
    public void aSmallScreenCutsTheDigitsAtTheNumbersAtlasOwnScale() {
        new Host();
        List<Integer> heights = ShadowTextureUploads.heights;
        // the letters' atlas is halved here, the numbers' is not; the digits come last
        assertEquals(84, (int) heights.get(heights.size() - 11));
        assertEquals(336, (int) heights.get(heights.size() - 1));
    }

    @Test
    public void startRunsTheTransitionIntoAGame() {
        Host host = new Host();
        // World point (0, 70) is the start button. The tap's frame plus these two carry the
        // transition through until only the game remains.
        host.tap(0, 70);
        host.frames(2);
        assertEquals(1, host.scenes().size());
        assertTrue(host.top() instanceof GameScreen);
    }

    @Test
    public void backLeavesFromTheMenuAndReturnsToItFromAGame() {
        Host host = new Host();
        host.tap(0, 70);
        host.frames(1);
        // Back during a game clears the scene list at once without finishing the activity; the
        // menu appears only on the next frame.
        host.activity.onBackPressed();
        assertFalse(host.activity.isFinishing());
        assertEquals(0, host.scenes().size());
        host.frames(1);
        assertTrue(host.top() instanceof MenuScreen);
        // Back on the menu finishes the activity.
        host.activity.onBackPressed();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void pauseSavesTheRunCountAndResumeRestoresItWithTheMusic() {
        Host host = new Host();
        SharedPreferences prefs = host.activity.getSharedPreferences("save", Context.MODE_PRIVATE);
        GameScreen.deathCount = 7;
        // Pausing stops the music and writes the static run count to preferences.
        host.controller.pause();
        assertFalse(host.engine.sound.isMusicPlaying());
        assertEquals(7, prefs.getInt("deathCount", 0));

        // These values are changed while paused and the static is cleared. That proves resume
        // reloads the best score, run count and volume from preferences rather than keeping the
        // values in memory.
        prefs.edit().putInt("highscore", 1234).putFloat("musicVolume", 0.3f).commit();
        GameScreen.deathCount = 0;
        host.controller.resume();
        assertEquals(1234, GameScreen.highscore);
        assertEquals(7, GameScreen.deathCount);
        assertTrue(host.engine.sound.isMusicPlaying());
        assertEquals(0.3f, host.musicVolume(), 0f);
    }
}
