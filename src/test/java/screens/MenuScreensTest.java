/*
 * Drives the menu's pages by tapping world points on the screen-fixed view, which Host turns into
 * pixels. It covers the help page with its achievements list and camera scrolling, achievement
 * unlocks, credits and share buttons that launch intents, settings sliders and toggles, and a
 * swipe code entered on the menu. Started activities are read from the Robolectric shadow, and
 * preferences written before Host are what the app loads.
 */
package screens;

import static com.norletix.chroma.engine.Host.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.MotionEvent;

import com.norletix.chroma.R;
import com.norletix.chroma.engine.Host;
import game.AchievementManager;
import game.Camera;
import game.ui.Achievement;
import gfx.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * This is the same preferences file the app uses, so writes made here before building Host
     * become its settings.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE);

    private static Intent started(Host host) {
        // Takes the oldest started intent not yet read, so each call returns the next one.
        return shadowOf(host.activity).getNextStartedActivity();
    }

    @Test
    public void achievementsPageListsAllAndScrollsWithinItsLimits() {
        // Only id 3 is saved as held, so the list must show exactly that one unlocked.
        prefs.edit().putBoolean("achievements3", true).commit();
        Host host = new Host();
        // World (0, -50) opens the help page with the achievements.
        host.tap(0, -50);
        assertEquals(1, host.scenes().size());
        assertTrue(host.top() instanceof HelpScreen);
        List<Achievement> rows = field(host.engine.achievements, "achievements");
        assertEquals(14, rows.size());
        for (Achievement row : rows) {
            assertEquals(row.index == 3, row.unlocked);
        }

        Camera camera = host.engine.camera;
        // Cloned so that the before values stay fixed for the comparison after the drag.
        float[] scaled = camera.getScaledMatrix().clone();
        float[] mvp = camera.getMvpMatrix().clone();
        // Dragging 100 px up moves the camera by -100 times zoom. Only the combined matrix
        // changes; the scaled matrix stays the same.
        host.drag(0, 0, 0, -100);
        assertEquals(-100 * camera.zoom, camera.position.y, 0.01f);
        assertArrayEquals(scaled, camera.getScaledMatrix(), 0f);
        assertFalse(Arrays.equals(mvp, camera.getMvpMatrix()));
        // Dragging back down past the top stops at 0.
        host.drag(0, 0, 0, 400);
        assertEquals(0f, camera.position.y, 0f);
        // Thirty long drags overshoot the bottom, which stops at -2500 times zoom.
        for (int i = 0; i < 30; i++) {
            host.drag(0, 0, 0, -400);
        }
        assertEquals(-2500f * camera.zoom, camera.position.y, 0.01f);
    }

    @Test
    public void anUnlockPlaysSlidesInAndSavesOnce() {
        Host host = new Host();
        AchievementManager achievements = host.engine.achievements;
        SoundPool sounds = field(host.engine.sound, "soundPool");
        // Unlocking plays the sound, marks the row and saves the flag at once.
        achievements.unlock(2);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.achievementsound));
        assertTrue(Host.<List<Achievement>>field(achievements, "achievements").get(2).unlocked);
        assertTrue(prefs.getBoolean("achievements2", false));
        // After 51 frames the slide offset has reached 200.
        host.frames(51);
        assertEquals(200, (int) Host.<Integer>field(achievements, "slideOffset"));

        // Clears the record so that the repeated unlock can be seen to play nothing.
        shadowOf(sounds).clearPlayed();
        achievements.unlock(2);
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.achievementsound));
        host.frames(1);
        assertEquals(51, (int) Host.<Integer>field(achievements, "timer"));
    }

    @Test
    public void creditsButtonsOpenTheirAddressesAndPauseTheMusic() {
        Host host = new Host();
        // World (0, -170) opens credits; inside credits, -70 and -150 are its two buttons.
        host.tap(0, -170);
        assertTrue(host.top() instanceof CreditsScreen);
        host.tap(0, -70);
        Intent website = started(host);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://studio.example", website.getDataString());
        // Opening a link pauses the music.
        assertFalse(host.engine.sound.isMusicPlaying());

        // A pause and resume cycle restarts the music before the second button is tried.
        host.controller.pause().resume();
        assertTrue(host.engine.sound.isMusicPlaying());
        host.tap(0, -150);
        Intent twitter = started(host);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/ExampleStudio", twitter.getDataString());
        assertFalse(host.engine.sound.isMusicPlaying());
    }

    @Test
    public void settingsSlidersTogglesAndDefault() {
        // The saved volume is out of range. The slider shows 0.5 for it, and the player gets that
        // value on the next frame.
        prefs.edit().putFloat("musicVolume", 5f).commit();
        Host host = new Host();
        // World (0, -290) opens settings.
        host.tap(0, -290);
        SettingsScreen settings = (SettingsScreen) host.top();
        Slider music = field(settings, "musicVolumeSlider");
        assertEquals(0.5f, music.value, 0f);
        host.frames(1);
        assertEquals(0.5f, host.musicVolume(), 0f);

        // The music slider's knob is at world (0, 250); a 150 px move right takes it to the top
        // value.
        float[] knob = host.pixel(0, 250);
        host.touch(MotionEvent.ACTION_DOWN, knob[0], knob[1]);
        host.touch(MotionEvent.ACTION_MOVE, knob[0] + 150, knob[1]);
        // The frame applies the volume to the player, but preferences keep the old value until the
        // finger lifts.
        host.frames(1);
        assertEquals(1f, host.musicVolume(), 0f);
        assertEquals(5f, prefs.getFloat("musicVolume", 0), 0f);
        host.touch(MotionEvent.ACTION_UP, knob[0] + 150, knob[1]);
        assertEquals(1f, prefs.getFloat("musicVolume", 0), 0f);

        // These two taps turn on the reverse and challenge toggles.
        host.tap(0, -120);
        host.tap(0, -240);
        assertTrue(prefs.getBoolean("reverseToggle", false));
        assertTrue(prefs.getBoolean("challengeToggle", false));
        // Dragging the sensitivity slider at (0, 100) 150 px left takes it to 0.
        host.drag(0, 100, -150, 0);
        assertEquals(0f, prefs.getFloat("touchSensitivity", -1), 0f);

        // World (0, -480) resets both toggles, volume to 0.5 and sensitivity to 1; the player gets
        // the volume on the next frame.
        host.tap(0, -480);
        assertFalse(prefs.getBoolean("reverseToggle", true));
        assertFalse(prefs.getBoolean("challengeToggle", true));
        assertEquals(0.5f, prefs.getFloat("musicVolume", 0), 0f);
        assertEquals(1f, prefs.getFloat("touchSensitivity", 0), 0f);
        host.frames(1);
        assertEquals(0.5f, host.musicVolume(), 0f);

        // Sensitivity goes back to 0 before returning to the menu, and starting a game with it
        // saves achievement 11 during the tap's frame.
        host.drag(0, 100, -150, 0);
        host.activity.onBackPressed();
        host.frames(1);
        assertFalse(prefs.getBoolean("achievements11", false));
        host.tap(0, 70);
        assertTrue(prefs.getBoolean("achievements11", false));
    }

    @Test
    public void shareOffersTheStoreLinkAndPausesTheMusic() {
        Host host = new Host();
        // World (0, -410) is share. It starts a chooser wrapping a plain-text send of the store
        // link.
        host.tap(0, -410);
        Intent chooser = started(host);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/"));
        assertFalse(host.engine.sound.isMusicPlaying());
    }

    private static void swipes(Host host, int... directions) {
        // 0 up, 2 down, 3 left, 1 right, each a 120 px stroke away from the buttons
        for (int direction : directions) {
            // Strokes are centred on pixel (160, 80): the finger goes down half a stroke before
            // the centre and lifts half a stroke after, with no move event. Direction 3 goes down
            // at (220, 80) and up at (100, 80).
            float x = 160, y = 80;
            float dx = direction == 1 ? 120 : direction == 3 ? -120 : 0;
            float dy = direction == 2 ? 120 : direction == 0 ? -120 : 0;
            host.touch(MotionEvent.ACTION_DOWN, x - dx / 2, y - dy / 2);
            host.touch(MotionEvent.ACTION_UP, x + dx / 2, y + dy / 2);
        }
    }

    @Test
    public void theSecretCodeBeforeStartUnlocksDullStart() {
        Host host = new Host();
        // Down, up, left, right is not the code, so the start that follows leaves achievement 8
        // locked.
        swipes(host, 2, 0, 3, 1);
        host.tap(0, 70);
        host.frames(1);
        assertTrue(host.top() instanceof GameScreen);
        assertFalse(prefs.getBoolean("achievements8", false));

        host.activity.onBackPressed();
        host.frames(1);
        // Down, up, left, left before start is the code, and the start tap saves achievement 8.
        swipes(host, 2, 0, 3, 3);
        host.tap(0, 70);
        assertTrue(prefs.getBoolean("achievements8", false));
    }
}
