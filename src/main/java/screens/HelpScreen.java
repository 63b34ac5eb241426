package screens;

import android.content.Context;
import android.view.MotionEvent;

import com.norletix.chroma.engine.SceneManager;
import game.TextureRegistry;
import gfx.Scene;
import gfx.Sprite;

public class HelpScreen implements Scene {
	private SceneManager engine;

	private Sprite background;

	private float dragStartY;

	@Override
	public void draw() {
		// The list is drawn through the camera's MVP matrix, so panning the camera scrolls it; the
		// background, drawn through the screen-fixed scaled matrix, stays.
		float[] mvpMatrix = engine.camera.getMvpMatrix();
		float[] viewMatrix = engine.camera.getScaledMatrix();
		background.draw(viewMatrix);
		engine.achievements.draw(mvpMatrix);
	}

	@Override
	public void onTouch(MotionEvent event, float ratio) {
		// Touch Y is scaled by ratio so the drag distance is in the same units as the clamp below.
		float touchY = event.getY() * ratio;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragStartY = touchY;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = touchY - dragStartY;
			engine.camera.pan(0f, deltaY);
			// keep the scrolling within the page
			if (engine.camera.position.y > 0f){
				engine.camera.position.y = 0f;
			} else if (engine.camera.position.y < -2500f * ratio){
				// Example: with ratio 1.5 the limit is -3750.
				engine.camera.position.y = -2500f * ratio;
			}
			break;
		}
		// Reset after every event, so each move pans only by the distance since the previous
		// event, not since the finger went down.
		dragStartY = touchY;
	}

	@Override
	public void update() {

	}

	@Override
	public void init(Context c, int screenWidth, int screenHeight,
			SceneManager engine) {
		this.engine = engine;
		this.background = new Sprite(
				TextureRegistry.indexOfResource("drawable/pagescreen"), 800f,
				1280f, 0, 0);

	}
}
