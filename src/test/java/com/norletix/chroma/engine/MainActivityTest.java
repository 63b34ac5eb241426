package com.norletix.chroma.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import game.TextureRegistry;
import screens.GameScreen;
import screens.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheMenuWithTexturesAndMusic() {
        RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE)
                .edit().putFloat("musicVolume", 0.7f).commit();
        Host host = new Host();
        System.out.println("Chroma is showing " + host.top().getClass().getSimpleName());
        assertEquals(1, host.scenes().size());
        assertTrue(host.top() instanceof MenuScreen);
        assertEquals(5, TextureRegistry.indexOfResource("drawable/player_1"));
        assertEquals(164, TextureRegistry.indexOfResource("drawable/red_triangle_9"));
        assertTrue(host.engine.sound.isMusicPlaying());
        assertEquals(0.7f, host.musicVolume(), 0f);
    }

    @Test
    public void startRunsTheTransitionIntoAGame() {
        Host host = new Host();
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
        host.activity.onBackPressed();
        assertFalse(host.activity.isFinishing());
        assertEquals(0, host.scenes().size());
        host.frames(1);
        assertTrue(host.top() instanceof MenuScreen);
        host.activity.onBackPressed();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void pauseSavesTheRunCountAndResumeRestoresItWithTheMusic() {
        Host host = new Host();
        SharedPreferences prefs = host.activity.getSharedPreferences("save", Context.MODE_PRIVATE);
        GameScreen.gameOverTicks = 7;
        host.controller.pause();
        assertFalse(host.engine.sound.isMusicPlaying());
        assertEquals(7, prefs.getInt("deathCount", 0));

        prefs.edit().putInt("highscore", 1234).putFloat("musicVolume", 0.3f).commit();
        GameScreen.gameOverTicks = 0;
        host.controller.resume();
        assertEquals(1234, GameScreen.highscore);
        assertEquals(7, GameScreen.gameOverTicks);
        assertTrue(host.engine.sound.isMusicPlaying());
        assertEquals(0.3f, host.musicVolume(), 0f);
    }
}
