/*
 * Plays real games through Host. startGame taps start, and helpers read the game's private player,
 * spawner objects, lives and level by reflection. until advances frames until a condition holds or
 * a cap is hit. finish uses until to end a run at a chosen score and return the achievements newly
 * saved, so one test can chain several runs in a single app. Preferences are written before Host
 * is built so that launch and game start read them. Two tests use ObjectPool and PatternLoader
 * directly, without the app.
 */
package screens;

import static com.norletix.chroma.engine.Host.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;

import app.geometry.Vector2;
import com.norletix.chroma.R;
import com.norletix.chroma.engine.Host;
import game.PatternLoader;
import game.ui.BobbingSprite;
import game.ui.TouchStick;
import gfx.ObjectPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * This is the same preferences file the app uses, so writes made here before building Host
     * become its settings.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE);

    private static GameScreen startGame(Host host) {
        // The tap's own frame plus one more are enough for the game to be on top.
        host.tap(0, 70);
        host.frames(1);
        return (GameScreen) host.top();
    }

    private static TouchStick player(GameScreen game) {
        return field(game, "player");
    }

    private static int active(GameScreen game) {
        int count = 0;
        // Inactive entries stay in the list, so only the active ones are counted.
        for (BobbingSprite object : Host.<List<BobbingSprite>>field(field(game, "diamondSpawner"), "objects")) {
            if (object.active) {
                count++;
            }
        }
        return count;
    }

    private static void until(Host host, BooleanSupplier done) {
        // Capped at 1000 frames. The final assert fails the test if the condition never came true,
        // instead of looping forever.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            host.frames(1);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the player in the game on top die, judges the run at the given score, and retries. */
    private List<Integer> finish(Host host, int score) {
        GameScreen game = (GameScreen) host.top();
        until(host, () -> !player(game).active);
        // Set after death but before the game-over frames, so the judging sees this score instead
        // of the one actually played.
        GameScreen.score = score;
        List<Integer> before = unlocked();
        // 52 frames take the dead game to the retry screen: the two-hits test counts 50 still in
        // the game and 2 more.
        host.frames(52);
        assertTrue(host.top() instanceof RetryScreen);
        List<Integer> now = unlocked();
        now.removeAll(before);
        // World (0, -100) is the retry button, which starts the next run.
        host.tap(0, -100);
        return now;
    }

    private List<Integer> unlocked() {
        List<Integer> ids = new ArrayList<>();
        // Ids 0 to 13, with one boolean each stored under "achievements" plus the id.
        for (int i = 0; i < 14; i++) {
            if (prefs.getBoolean("achievements" + i, false)) {
                ids.add(i);
            }
        }
        return ids;
    }

    @Test
    public void draggingMovesThePlayerWhileScriptsSpawnAndTheLevelRises() {
        // Saved before the game starts, so the drag below is scaled by it.
        prefs.edit().putFloat("touchSensitivity", 1.5f).commit();
        Host host = new Host();
        GameScreen game = startGame(host);
        // The expected world movement is pixels over zoom, times sensitivity; at zoom 2, 40 px
        // gives 30 units.
        float unit = 40f / host.engine.camera.zoom * 1.5f;
        // Press at the centre, then move 40 px right and 40 px up. Upward on screen is positive
        // world y, so both offsets come out positive.
        host.drag(0, 0, 40f, -40f);
        assertEquals(unit, player(game).offset.x, 0.01f);
        assertEquals(unit, player(game).offset.y, 0.01f);

        host.frames(20);
        // Twenty frames are enough for the scripts to activate objects.
        assertTrue(active(game) > 0);
        // With no saved best, the best follows the score.
        assertEquals(GameScreen.score, GameScreen.highscore);
        int score = GameScreen.score;
        host.frames(1000);
        // The score gains exactly one per frame. This stretch also moves the level index from 0 to
        // 1 and unlocks achievement 1.
        assertEquals(score + 1000, GameScreen.score);
        assertEquals(1, (int) Host.<Integer>field(game, "levelIndex"));
        assertTrue(prefs.getBoolean("achievements1", false));

        // Saved during play but read only by the next game: back returns to the menu after a
        // frame, and a new start picks the setting up.
        prefs.edit().putBoolean("reverseToggle", true).commit();
        host.activity.onBackPressed();
        host.frames(1);
        game = startGame(host);
        host.drag(0, 0, 40f, -40f);
        // With the setting on, the same drag gives offsets of the same size but opposite sign.
        assertEquals(-unit, player(game).offset.x, 0.01f);
        assertEquals(-unit, player(game).offset.y, 0.01f);
        // a new finger turns the ship from where it went down, not from where the last one left
        host.drag(0, 0, 40f, 0f);
        assertEquals(Math.PI / 2, player(game).angle, 1e-5);
    }

    @Test
    public void anObjectLeavingTheScreenFreesItsOwnSlotForTheNextSpawn() {
        ObjectPool pool = new ObjectPool(3, 100, 100);
        pool.spawn(0, 0, 0, 0, 1, 5);
        pool.spawn(0, 0, 0, 0, 1, 5);
        pool.spawn(0, 0, 0, 100, 1, 5);
        // the pool has wrapped: this takes slot 0, and the one about to leave sits past it
        pool.spawn(-30, -30, 0, 0, 1, 5);
        // One update moves the object spawned with the fourth argument 100. The spawn after it
        // must take that object's slot and not slot 0.
        pool.updateAll();
        pool.spawn(30, 30, 0, 0, 1, 5);
        // The object at (-30, -30) still in slot 0 shows that the spawn at (30, 30) went
        // elsewhere.
        assertTrue(pool.collides(new Vector2(-30, -30), 1));
    }

    @Test
    public void twoHitsEndTheRunAndRetryStartsAFreshGame() {
        Host host = new Host();
        GameScreen game = startGame(host);
        int runs = GameScreen.deathCount;
        // The engine's private sound pool, read to check which effect played.
        SoundPool sounds = field(host.engine.sound, "soundPool");
        // Waits, up to the frame cap, for the first hit to cost a life.
        until(host, () -> Host.<Integer>field(game, "lives") == 1);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.deathsound));
        // The player's sprite changes texture after a hit; 9 is the index expected.
        assertEquals(9, (int) Host.<Integer>field(field(player(game).sprite, "sprite"), "textureIndex"));
        // the hit scattered objects over the player, but it is invulnerable for a while
        host.frames(40);
        assertEquals(1, (int) Host.<Integer>field(game, "lives"));
        assertTrue(player(game).active);

        // The second hit ends the run.
        until(host, () -> !player(game).active);
        int score = GameScreen.score;
        // After death the game stays on top for 50 frames and is replaced by the retry screen
        // within 2 more.
        host.frames(50);
        assertSame(game, host.top());
        host.frames(2);
        assertTrue(host.top() instanceof RetryScreen);
        // One more run is counted, and with no saved best the run's score becomes the saved
        // highscore.
        assertEquals(runs + 1, GameScreen.deathCount);
        assertEquals(score, prefs.getInt("highscore", 0));

        // Retry leaves only a new game, with the score back at zero.
        host.tap(0, -100);
        assertEquals(1, host.scenes().size());
        assertTrue(host.top() instanceof GameScreen);
        assertNotSame(game, host.top());
        assertEquals(0, GameScreen.score);
    }

    @Test
    public void challengeModeStartsAtLevelFiveAndJudgesItsOwnAchievements() {
        prefs.edit().putBoolean("challengeToggle", true).commit();
        Host host = new Host();
        GameScreen game = startGame(host);
        // Index 4 is level five, and the level title is skipped.
        assertEquals(4, (int) Host.<Integer>field(game, "levelIndex"));
        assertFalse(Host.<Boolean>field(game, "showingLevelTitle"));
        // Each run here unlocks only the achievement for its score: 12 at 5000, then 13 at 10000.
        assertEquals(Arrays.asList(12), finish(host, 5000));
        assertEquals(Arrays.asList(13), finish(host, 10000));
    }

    @Test
    public void gameOverJudgesTheScoreAndTheRunCountButKeepsAHigherBest() {
        // The saved best is far above every score here, and 98 runs are already counted; each
        // finish adds one run.
        prefs.edit().putInt("highscore", 100000).putInt("deathCount", 98).commit();
        Host host = new Host();
        startGame(host);
        // Each call returns only the ids new to that run, so an id already held never shows twice;
        // 250 unlocks nothing new.
        assertEquals(Arrays.asList(6), finish(host, 79));
        assertEquals(Arrays.asList(0, 7), finish(host, 80));
        assertEquals(Arrays.asList(), finish(host, 250));
        assertEquals(Arrays.asList(5), finish(host, 11907));
        assertEquals(Arrays.asList(9), finish(host, 15000));
        assertEquals(Arrays.asList(10), finish(host, 20000));
        // No score beat the saved best, so it is kept.
        assertEquals(100000, prefs.getInt("highscore", 0));
    }

    @Test
    public void aScriptIndexPastItsSetIsIgnored() {
        // Built straight from resources with its own pool; no Host is needed.
        PatternLoader loader = new PatternLoader(RuntimeEnvironment.getApplication(),
                new ObjectPool(10, 2048, 2048), 320, 470, 5);
        // Five sets, with one script in each.
        assertArrayEquals(new int[]{1, 1, 1, 1, 1}, loader.getPatternCounts());
        // Index 1 is past set 0's single script, so nothing starts and the loader reports
        // finished.
        loader.start(0, 1);
        assertTrue(loader.isFinished());
        loader.start(0, 0);
        // Index 1 is also past set 4's single script, so the set-0 script started just before
        // keeps running, and an update does not finish it.
        loader.start(4, 1);
        loader.update();
        assertFalse(loader.isFinished());
    }
}
