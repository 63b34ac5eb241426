/*
 * Game-over screen that shows GameScreen.score, plays a short intro by growing two single-pixel
 * sprites into bars, and starts a fresh GameScreen when Retry is released. A "Challenge!" tag
 * appears when the challenge preference is set. init must run before draw, since draw reads prefs.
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
import gfx.Sprite;

public class RetryScreen implements Scene {
	private SceneManager engine;

	private TouchButton retryButton;
	private Sprite pixelBackground;
	private Sprite pixelForeground;

	/**
	 * Frame counter that drives the intro animation. It stops at 30, so the animation stays
	 * finished and the value cannot overflow.
	 */
	private int timer = 0;
	
	SharedPreferences prefs;

	@Override
	public void draw() {
		float[] viewMatrix = engine.camera.getScaledMatrix();
		pixelForeground.draw(viewMatrix);
		pixelBackground.draw(viewMatrix);
		retryButton.draw(viewMatrix);
		
		if (prefs.getBoolean("challengeToggle", false)){
			Font.drawText(viewMatrix, -50, 200, 0.4f, "Challenge!");
		}
		
		Font.drawText(viewMatrix, 0, 0, 1f, Integer.toString(GameScreen.score));
	}

	@Override
	public void onTouch(MotionEvent event, float ratio) {
		retryButton.onTouch(event, ratio);
	}

	@Override
	public void update() {
		// Timeline: updates 0–9 grow and move the background (taller from update 5); 10–19 grow
		// and move the foreground; 20–23 rock it +0.1 then -0.1, a net of zero.
		if (timer < 10) {
			pixelBackground.growWidth(100);
			pixelBackground.moveForward(40);
			if (timer > 4){
				pixelBackground.growHeight(75);
			}
		} else if (timer < 20) {
			pixelForeground.growWidth(130);
			pixelForeground.growHeight(50);
			pixelForeground.moveForward(40);
		} else if (timer < 22){
			pixelForeground.rotate(0.1f);
		} else if (timer < 24){
			pixelForeground.rotate(-0.1f);
		}

		if (timer < 30) {
			timer++;
		}

		if (retryButton.released) {
			// Every component, this screen and the finished game included, is cleared before the
			// new GameScreen is added. The camera is then updated.
			engine.clearComponents();
			engine.addComponent(new GameScreen());
			engine.camera.update();
			retryButton.released = false;
		}
	}

	@Override
	public void init(Context c, int screenWidth, int screenHeight,
			SceneManager engine) {
		this.engine = engine;
		this.retryButton = new TouchButton(c, "Retry", 200, 100, 0, -100, 0.5f);
		this.pixelBackground = new Sprite(
				TextureRegistry.indexOfResource("raw/blackpixel"), 1f, 20f,
				-400, 0);
		this.pixelForeground = new Sprite(
				TextureRegistry.indexOfResource("raw/bluepixel"), 1f, 1f, -400,
				200);

		// The two bars start at different rotations. The foreground's later rocking adds +0.2 and
		// then -0.2, so it ends back at 0.5.
		pixelBackground.rotation = 0.1f;
		pixelForeground.rotation = 0.5f;
		prefs = c.getSharedPreferences("save", Context.MODE_PRIVATE);
	}
}
