/*
 * Main menu with five buttons that lead to the game, the achievements list, credits, settings, or
 * a share chooser. Finished gestures are also recorded as swipes for a hidden achievement. onTouch
 * passes each event to every button and turns each completed gesture into a direction code. update
 * checks the released flags and changes scenes through the engine. init must run first because it
 * builds the sprite and the buttons.
 */
package screens;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import app.geometry.Vector2;
import app.path.Segment;
import com.norletix.chroma.engine.SceneManager;
import game.TextureRegistry;
import game.ui.TouchButton;
import gfx.Scene;
import gfx.Sprite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuScreen implements Scene {
	protected SceneManager engine;

	protected int screenWidth;
	protected int screenHeight;

	protected Context context;
	private Sprite background;

	private TouchButton startButton;
	private TouchButton achievementsButton;
	private TouchButton creditsButton;
	private TouchButton settingsButton;
	private TouchButton shareButton;

	/**
	 * The last five gesture codes, oldest first.
	 */
	private List<Integer> swipeHistory = new ArrayList<Integer>();
	private List<Integer> secretCode;

	public MenuScreen() {
		// List.equals is used for the comparison, so the length and order of the code must both
		// match exactly.
		Integer[] code = { 2, 0, 3, 3, 4 };
		secretCode = new ArrayList<Integer>(Arrays.asList(code));
	}

	@Override
	public void draw() {
		float[] viewMatrix = engine.camera.getScaledMatrix();
		background.draw(viewMatrix);
		startButton.draw(viewMatrix);
		achievementsButton.draw(viewMatrix);
		creditsButton.draw(viewMatrix);
		settingsButton.draw(viewMatrix);
		shareButton.draw(viewMatrix);
	}

	private Vector2 touchStart = new Vector2(0, 0);

	@Override
	public void onTouch(MotionEvent event, float ratio) {
		startButton.onTouch(event, ratio);
		achievementsButton.onTouch(event, ratio);
		creditsButton.onTouch(event, ratio);
		settingsButton.onTouch(event, ratio);
		shareButton.onTouch(event, ratio);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStart.x = event.getX();
			// Y is negated so that an upward finger movement gives a larger value. Gestures are
			// measured in raw pixels, without the ratio.
			touchStart.y = -event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// record the swipe direction, keeping only the last five
			float endX = event.getX();
			float endY = -event.getY();
			// A gesture counts as a swipe when it travels more than 100 px along one axis and
			// stays within 50 px on the other. The codes are 2 for down, 0 for up, 1 for right and
			// 3 for left; taps and diagonals record 4. For example, a drag from raw (300, 500) to
			// (320, 700) gives endY -700 < -600 with X within 50 px, so it records 2.
			if (endY < touchStart.y - 100f && endX > touchStart.x - 50f
					&& endX < touchStart.x + 50f) {
				swipeHistory.add(2);
			} else if (endY > touchStart.y + 100f && endX > touchStart.x - 50f
					&& endX < touchStart.x + 50f) {
				swipeHistory.add(0);
			} else if (endX > touchStart.x + 100f && endY > touchStart.y - 50f
					&& endY < touchStart.y + 50f) {
				swipeHistory.add(1);
			} else if (endX < touchStart.x - 100f && endY > touchStart.y - 50f
					&& endY < touchStart.y + 50f) {
				swipeHistory.add(3);
			} else {
				swipeHistory.add(4);
			}
			// The oldest entries are dropped so that the history always holds the most recent five
			// codes.
			while (swipeHistory.size() > 5) {
				swipeHistory.remove(0);
			}
			break;
		}
	}

	@Override
	public void update() {
		if (startButton.released) {
			// The secret is checked only when Start is released, so the swipes must be made before
			// pressing Start.
			if (swipeHistory.equals(secretCode)) {
				engine.achievements.unlock(8);
			}
			// Unlike the other buttons, Start does not remove this menu here; it passes the menu
			// with the new GameScreen to a Segment.
			engine.addComponent(new Segment(new GameScreen(), this));
			startButton.released = false;
		} else if (achievementsButton.released) {
			engine.addComponent(new HelpScreen());
			engine.removeComponent(this);
			achievementsButton.released = false;
		} else if (creditsButton.released) {
			engine.addComponent(new CreditsScreen());
			engine.removeComponent(this);
			creditsButton.released = false;
		} else if (settingsButton.released) {
			engine.addComponent(new SettingsScreen());
			engine.removeComponent(this);
			settingsButton.released = false;
		} else if (shareButton.released) {
			engine.sound.pauseMusic();

			// Opens the system chooser with a plain-text message; music is paused first because
			// another app takes over.
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, "Chroma Game");
			share.putExtra(Intent.EXTRA_TEXT,
					"https://play.google.com/store/apps/details?id=com.example.chroma");

			context.startActivity(Intent.createChooser(share,
					"Share with your friends"));

			shareButton.released = false;
		}
	}

	@Override
	public void init(Context context, int screenWidth, int screenHeight,
			SceneManager engine) {
		this.engine = engine;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		this.context = context;

		background = new Sprite(
				TextureRegistry.indexOfResource("drawable/menuscreen"), 800f,
				1280f, 0, 0);
		startButton = new TouchButton(context, "Start", 300, 100, 0, 70, 0.5f);
		achievementsButton = new TouchButton(context, "Achievements", 600,
				100, 0, -50, 0.5f);
		creditsButton = new TouchButton(context, "Credits", 300, 100, 0, -170,
				0.5f);
		settingsButton = new TouchButton(context, "Settings", 300, 100, 0,
				-290, 0.5f);
		shareButton = new TouchButton(context, "Share", 300, 100, 0, -410, 0.5f);
	}
}
