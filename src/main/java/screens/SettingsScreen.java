/*
 * Settings page whose sliders and buttons read and write the "save" preferences that GameScreen
 * uses. The slider keys are touchSensitivity and musicVolume, and the buttons toggle reverseToggle
 * and challengeToggle. Each frame, update pushes volume changes to the sound system, relabels the
 * toggle buttons from the stored values, and handles at most one button release. GameScreen reads
 * sensitivity and reverse only in its init, so those changes take effect from the next game.
 */
package screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.norletix.chroma.engine.SceneManager;
import game.Font;
import game.TextureRegistry;
import game.ui.TouchButton;
import gfx.Scene;
import gfx.Slider;
import gfx.Sprite;

public class SettingsScreen implements Scene {
	private SceneManager engine;

	private Sprite background;

	private Slider touchSensitivitySlider;
	private Slider musicVolumeSlider;

	private TouchButton reverseButton;
	private TouchButton challengeButton;
	private TouchButton defaultButton;

	SharedPreferences prefs;
	/**
	 * The volume last sent to the sound system. It starts at 0, so the first update sends the
	 * slider's value unless that value is 0.
	 */
	float lastVolume;

	@Override
	public void draw() {
		float[] viewMatrix = engine.camera.getScaledMatrix();
		background.draw(viewMatrix);
		touchSensitivitySlider.draw(viewMatrix);
		musicVolumeSlider.draw(viewMatrix);
		reverseButton.draw(viewMatrix);
		challengeButton.draw(viewMatrix);
		defaultButton.draw(viewMatrix);
		Font.drawText(viewMatrix, 0, 500, 0.5f, "Settings");
	}

	@Override
	public void onTouch(MotionEvent event, float ratio) {
		touchSensitivitySlider.onTouch(event, ratio);
		musicVolumeSlider.onTouch(event, ratio);
		reverseButton.onTouch(event, ratio);
		challengeButton.onTouch(event, ratio);
		defaultButton.onTouch(event, ratio);
	}

	@Override
	public void update() {
		// setVolume is called only when the slider value changes, not on every frame.
		if (musicVolumeSlider.value != lastVolume) {
			engine.sound.setVolume(musicVolumeSlider.value);
			lastVolume = musicVolumeSlider.value;
		}
		// Labels are rebuilt from preferences on every frame, so a toggle written below shows on
		// the next frame.
		boolean reverse = prefs.getBoolean("reverseToggle", false);
		reverseButton.label = reverse ? "Reverse Controls On"
				: "Reverse Controls Off";
		boolean challenge = prefs.getBoolean("challengeToggle", false);
		challengeButton.label = challenge ? "Challenge Mode On"
				: "Challenge Mode Off";
		if (reverseButton.released) {
			SharedPreferences.Editor editor = prefs.edit();
			// This writes the opposite of the value read earlier in the same frame. The else-if
			// lets only one button change preferences per frame.
			editor.putBoolean("reverseToggle", !reverse);
			editor.apply();
			reverseButton.released = false;
		} else if (challengeButton.released) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("challengeToggle", !challenge);
			editor.apply();
			challengeButton.released = false;
		} else if (defaultButton.released) {
			// Default resets both sliders and turns off both toggles.
			musicVolumeSlider.reset();
			touchSensitivitySlider.reset();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("reverseToggle", false);
			editor.putBoolean("challengeToggle", false);
			editor.apply();
			defaultButton.released = false;
		}
	}

	@Override
	public void init(Context context, int screenWidth, int screenHeight,
			SceneManager engine) {
		this.engine = engine;
		this.background = new Sprite(
				TextureRegistry.indexOfResource("drawable/pagescreen"), 800f,
				1280f, 0, 0);
		// Sensitivity runs from 0 to 2. Setting it to 0 unlocks an achievement when the next game
		// starts. Volume runs from 0 to 1.
		this.touchSensitivitySlider = new Slider(engine.context, 0, 2f, 0.0f,
				100f, "touchSensitivity", "Touch Sensitivity");
		this.musicVolumeSlider = new Slider(engine.context, 0, 1f, 0, 250f,
				"musicVolume", " Music Volume");
		this.reverseButton = new TouchButton(engine.context,
				"Reverse Controls", 500, 100, 0,
				-120, 0.4f);
		this.challengeButton = new TouchButton(engine.context, 
				"Challenge Mode", 500, 100, 0,
				-240, 0.4f);
		this.defaultButton = new TouchButton(engine.context, 
				"Default", 500, 100, 0,
				-480, 0.4f);
		prefs = context.getSharedPreferences("save", Context.MODE_PRIVATE);
	}
}
