/*
 * Runs the game in a full-screen activity whose only view is a GameView driven by a SceneManager,
 * and ties that manager's music and saved counters to the activity lifecycle. onCreate builds the
 * manager and keeps a reference to its SoundPlayer. onPause pauses the music and saves
 * GameScreen.deathCount into the "save" preferences. onResume reloads the high score and death
 * count, and restarts the music only when the manager's musicPlaying flag is set.
 */
package com.norletix.chroma.engine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import game.GameView;
import game.SoundPlayer;

import screens.GameScreen;
import screens.MenuScreen;

public class MainActivity extends Activity {
    private SceneManager sceneManager;
    private SoundPlayer soundManager;

    @Override
    public void onBackPressed() {
        // Back leaves the activity only when the first scene is a MenuScreen; otherwise it removes
        // every scene and clears the music flag, so onResume will not restart the music.
        if (sceneManager != null && sceneManager.components.size() > 0 && sceneManager.components.get(0) instanceof MenuScreen)
            super.onBackPressed();
        else if (sceneManager != null) {
            sceneManager.clearComponents();
            sceneManager.musicPlaying = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sceneManager = new SceneManager(this);
        GameView gameView = new GameView(sceneManager);

        // The hardware volume keys then adjust the music stream instead of the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundManager = sceneManager.sound;

        setContentView(gameView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundManager.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        soundManager.pauseMusic();
        SharedPreferences sp = getSharedPreferences("save", MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("deathCount", GameScreen.deathCount);
        spe.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("save", MODE_PRIVATE);
        GameScreen.highscore = sp.getInt("highscore", 0);
        GameScreen.deathCount = sp.getInt("deathCount", 0);
        if (sceneManager.musicPlaying) {
            float volume = sp.getFloat("musicVolume", 0.5f);
            soundManager.setVolume(volume);
            soundManager.playMusic();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
