/*
 * Runs one round of play: the player steers a stick-controlled sprite while a pattern loader fills
 * an object pool with diamonds, and touching a diamond costs a life. Each frame, update advances
 * patterns, score, level and collisions, and draw renders the pool, the player, the HUD and the
 * sliding level banner. score, highscore and deathCount are static, so they outlive each instance,
 * and RetryScreen reads score from here. Once lives run out and a short delay passes, the final
 * score unlocks achievements, a new best is written to the "save" preferences, and a RetryScreen
 * is added.
 */
package screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import app.geometry.Vector2;
import com.norletix.chroma.engine.SceneManager;
import game.Font;
import game.PatternLoader;
import game.TextureRegistry;
import game.ui.TouchStick;
import gfx.ObjectPool;
import gfx.Scene;
import gfx.Sprite;

import java.util.Random;

public class GameScreen implements Scene {
	private int lives;
	private int respawnDelay;
	private boolean gameOver;
	private boolean showingLevelTitle;
	private int gameOverDelay;

	/**
	 * Counts finished games across all GameScreen instances in the process. It is not saved to
	 * preferences here.
	 */
	public static int deathCount;

	private int levelTitleX;

	private int[] levelCounts;

	private TouchStick player;
	private ObjectPool diamondSpawner;

	private Sprite foreground;
	private Sprite backdrop;

	private PatternLoader levelManager;

	private SceneManager engine;

	/**
	 * Frames waited since the current pattern finished; a new pattern starts once this reaches
	 * spawnInterval.
	 */
	private int levelTimer = 0;
	private final int spawnInterval = 100;
	private int levelIndex = 0;
	private final int maxLevels = 5;

	public static int score;
	public static int highscore;

	/**
	 * Patterns started by update. The pattern started in init is not counted.
	 */
	private int spawnCounter = 0;

	SharedPreferences prefs;

	private Context context;

	private Random random = new Random();

	public GameScreen() {
		lives = 2;
		respawnDelay = 0;
		gameOver = false;
		showingLevelTitle = true;
		gameOverDelay = 0;
		levelTitleX = -1000;
		// Placeholder only; init replaces it with the loader's per-level pattern counts.
		levelCounts = new int[maxLevels];
	}

	@Override
	public void draw() {
		float[] viewMatrix = engine.camera.getScaledMatrix();
		backdrop.draw(viewMatrix);
		diamondSpawner.drawAll(viewMatrix);
		if (player.active) {
			player.draw(viewMatrix);
		}
		foreground.draw(viewMatrix);
		// The banner moves 8 units per frame until it is strictly between -30 and 30, crawls 1
		// unit per frame through the middle, then speeds up again until it passes 1000 and is
		// hidden. For example, it takes 122 frames from -1000 to -24, then 54 frames to reach 30.
		// This state changes inside draw, so the banner's speed is tied to the draw rate.
		if (showingLevelTitle) {
			int center = 30;
			if (levelTitleX > -center && levelTitleX < center) {
				levelTitleX++;
			} else if (levelTitleX > 1000) {
				showingLevelTitle = false;
				levelTitleX = -1000;
			} else {
				levelTitleX += 8;
			}
			Font.drawText(viewMatrix, levelTitleX, 0, 1f, "Level "
					+ (levelIndex + 1));
		}

		// highscore and level
		String hs;
		String level;
		// Challenge mode is read from preferences on every draw, so the label follows the stored
		// setting.
		boolean challengeMode = prefs.getBoolean("challengeToggle", false);
		if (challengeMode) {
			level = "Challenge Mode";
		} else {
			level = "Level: " + (levelIndex + 1);
		}
		hs = "Highscore: " + highscore;
		Font.drawTextLeft(viewMatrix, -400 + 130, 550, 0.2f, level);
		Font.drawTextLeft(viewMatrix, 80, 550, 0.2f, hs);

		Font.drawText(viewMatrix, 0, 450, 1f, Integer.toString(score));
	}

	/**
	 * Plays sound 0 and fires a burst of 20 diamonds from the player's offset. Each diamond gets
	 * one of five colours at random, and the third spawn argument rises by 0.314 per diamond, from
	 * 0 to 5.966.
	 */
	private void spawnDiamonds() {
		engine.sound.playSound(0);
		Random rand = new Random();
		String type = "pink";
		for (int i = 0; i < 20; i++) {
			switch (rand.nextInt(5)) {
			case 0:
				type = "pink";
				break;
			case 1:
				type = "blue";
				break;
			case 2:
				type = "red";
				break;
			case 3:
				type = "purple";
				break;
			case 4:
				type = "green";
				break;
			}
			diamondSpawner.spawn(player.offset.x, player.offset.y,
					0.314f * i, 8f, 2f,
					TextureRegistry.indexOfResource("drawable/" + type
							+ "_diamond_1"));

		}
	}

	@Override
	public void onTouch(MotionEvent event, float ratio) {
		if (player.active) {
			player.onTouch(event, 1f / ratio);
		}

	}

	@Override
	public void update() {
		// The backdrop spins faster on later levels: 0.02 per frame on level 1 and 0.10 on level
		// 5.
		backdrop.rotation += 0.02 * (levelIndex + 1);
		diamondSpawner.updateAll();
		// if player is not dead, then update normally
		if (player.active) {
			levelManager.update();
			player.update();
			// The score is the number of frames survived. highscore follows it live, so the HUD
			// shows the new best during play.
			score++;
			if (score > highscore) {
				highscore = score;
			}
			// start the next pattern once the current one has finished and
			// the spawn interval has passed
			if (levelManager.isFinished()) {
				if (levelTimer >= spawnInterval) {
					// Picks a random pattern for the current level. levelCounts[levelIndex] must
					// be positive, or nextInt throws.
					levelManager.start(
							levelIndex,
							random.nextInt(levelCounts[levelIndex]));
					spawnCounter++;
					// The level goes up when the counter reaches 6, 13, 20 and 27, which is every
					// seventh pattern after the first six. The level stops at index 4, the last of
					// maxLevels.
					if ((spawnCounter % 7 == 6) && levelIndex < 4) {
						levelIndex++;
						// Achievements 1 to 4 match reaching levels 2 to 5.
						switch (levelIndex) {
						case 1:
							engine.achievements.unlock(1);
							break;
						case 2:
							engine.achievements.unlock(2);
							break;
						case 3:
							engine.achievements.unlock(3);
							break;
						case 4:
							engine.achievements.unlock(4);
							break;
						}
						showingLevelTitle = true;
					}
					levelTimer = 0;
				} else {
					levelTimer++;
				}
			}
			// check for collision between player and the diamondSpawner
			if (respawnDelay <= 0) {
				boolean collided = diamondSpawner.collides(
						Vector2.add(player.position, player.offset),
						player.getRadius());
				if (collided) {
					// player dies
					spawnDiamonds();
					player.sprite.setFrame(TextureRegistry
							.indexOfResource("drawable/player_5"));
					lives--;
					// short invulnerability; the player only stays active
					// while lives remain
					respawnDelay = 50;
					// Starting with 2 lives, the first hit leaves the player active and the second
					// ends the game.
					player.active = (lives > 0);
				}
			} else {
				respawnDelay--;
			}
		} else {

			// This waits for gameOverDelay to count from 0 past 50, so the game-over work runs
			// about 51 frames after death.
			if (gameOverDelay <= 50) {
				gameOverDelay++;
			} else {
				// The gameOver flag makes the end-of-game work run only once, even though update
				// keeps being called afterwards.
				if (!gameOver) {
					if (++deathCount >= 100){
						engine.achievements.unlock(7);
					}
					
					// Score tiers: above 11906 unlocks 5, 15000 or more adds 9, and 20000 or more
					// adds 10. Below 80 unlocks 6, and from 80 to 249 unlocks 0. For example, a
					// score of 150 unlocks only 0.
					if (score > 11906) {
						engine.achievements.unlock(5);
						if (score >= 15000) {
							engine.achievements.unlock(9);
							if (score >= 20000) {
								engine.achievements.unlock(10);
							}
						}
					} else if (score < 80) {
						engine.achievements.unlock(6);
					} else if (score < 250) {						
						engine.achievements.unlock(0);
						
					}
					// The challenge tiers are checked separately from the tiers above, so a
					// challenge run of 12000 unlocks 5, 12 and 13.
					if (prefs.getBoolean("challengeToggle", false)) {
						if (score >= 5000) {
							engine.achievements.unlock(12);
							if (score >= 10000) {
								engine.achievements.unlock(13);
							}
						}
					}
					// The stored best is read again from preferences and overwritten only when
					// beaten. apply writes it asynchronously.
					SharedPreferences prefs = context.getSharedPreferences(
							"save", Context.MODE_PRIVATE);
					int highscore = prefs.getInt("highscore", 0);
					if (score > highscore) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("highscore", score);
						editor.apply();
					}
					// A RetryScreen is added on top; this scene is not removed here.
					engine.addComponent(new RetryScreen());
					gameOver = true;
				}
			}
		}
	}

	@Override
	public void init(Context c, int screenWidth, int screenHeight,
			SceneManager engine) {
		this.context = c;
		this.engine = engine;
		// init must run before the other methods, since draw reads prefs and update uses the
		// player, pool and loader built below.
		prefs = c
				.getSharedPreferences("save", Context.MODE_PRIVATE);
		float sensitivity = prefs.getFloat("touchSensitivity", 1f);
		// A sensitivity of exactly 0 unlocks achievement 11.
		if (sensitivity == 0.0f) {
			engine.achievements.unlock(11);
		}

		// Reverse controls are done by negating the sensitivity passed to the stick.
		if (prefs.getBoolean("reverseToggle", false)) {
			sensitivity *= -1f;
		}
		// load challenge mode
		if (prefs.getBoolean("challengeToggle", false)) {
			// Challenge mode starts on the last level with no banner and gets no further
			// level-ups, because of the index cap in update.
			levelIndex = 4;
			showingLevelTitle = false;
		}
		// Only the score is reset. highscore keeps its static value and is not loaded from
		// preferences here.
		score = 0;

		player = new TouchStick(0f, 0f, 10f, 96f, 96f, 5, 365, sensitivity);
		diamondSpawner = new ObjectPool(150, 2048, 2048);
		levelManager = new PatternLoader(c, diamondSpawner, screenWidth,
				screenHeight, maxLevels);
		// Replaces the placeholder array with the counts that update uses to choose patterns.
		levelCounts = levelManager.getPatternCounts();
		// Pattern 0 of level 0 starts at once, so the round begins without the spawn-interval
		// wait. In challenge mode this first pattern is still from level 0.
		levelManager.start(0, 0);
		foreground = new Sprite(3, 2048f, 2048f, 0, 0);
		backdrop = new Sprite(2, 1024f, 1024f, 0, 0);
	}
}
