/*
 * Shows a static credits page with two buttons, each opening a web page in an outside app through
 * an ACTION_VIEW intent. init must run before draw, onTouch or update, because it builds the
 * background sprite and the buttons those methods use. Touches go to both buttons, and update
 * checks their released flags once per frame.
 */
package screens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.norletix.chroma.engine.SceneManager;
import game.Font;
import game.TextureRegistry;
import game.ui.TouchButton;
import gfx.Scene;
import gfx.Sprite;

public class CreditsScreen implements Scene {
	private SceneManager engine;

	private Context context;

	private TouchButton websiteButton;
	private TouchButton twitterButton;
	private Sprite background;

	@Override
	public void draw() {
		float[] viewMatrix = engine.camera.getScaledMatrix();
		background.draw(viewMatrix);
		websiteButton.draw(viewMatrix);
		twitterButton.draw(viewMatrix);
		Font.drawText(viewMatrix, 0, 200, 0.3f, "Developed by: Sam Taylor");
		Font.drawText(viewMatrix, 0, 130, 0.3f, "Art by: Robin Hale");
	}

	@Override
	public void onTouch(MotionEvent event, float ratio) {
		websiteButton.onTouch(event, ratio);
		twitterButton.onTouch(event, ratio);
	}

	@Override
	public void update() {
		// The else-if handles at most one button per frame. Each flag is cleared after its launch
		// so the same release does not open the page again on the next frame.
		if (websiteButton.released) {
			// Music is paused before control passes to the outside app that shows the page.
			engine.sound.pauseMusic();
			Uri address = Uri.parse("http://studio.example");
			Intent launchWebsite = new Intent(Intent.ACTION_VIEW, address);
			context.startActivity(launchWebsite);
			websiteButton.released = false;
		} else if (twitterButton.released) {
			engine.sound.pauseMusic();
			Uri address = Uri.parse("https://twitter.com/ExampleStudio");
			Intent launchWebsite = new Intent(Intent.ACTION_VIEW, address);
			context.startActivity(launchWebsite);
			twitterButton.released = false;
		}
	}

	@Override
	public void init(Context c, int screenWidth, int screenHeight,
			SceneManager engine) {
		this.engine = engine;
		this.context = c;
		this.background = new Sprite(
				TextureRegistry.indexOfResource("drawable/pagescreen"), 800f,
				1280f, 0, 0);
		this.websiteButton = new TouchButton(c, "Visit developer website", 600,
				100, 0, -70, 0.3f);
		this.twitterButton = new TouchButton(c,
				"Ask me a question on Twitter!", 800, 100, 0, -150, 0.3f);
	}
}
