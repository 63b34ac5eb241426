/*
 * Abstract scene that makes a one-time swap. On its first update it adds firstScreen, then removes
 * secondScreen and itself; draw and onTouch do nothing. Subclasses pass the pair in through the
 * constructor. init must run before update, because update uses the engine that init stores.
 */
package screens;

import android.content.Context;
import android.view.MotionEvent;

import com.norletix.chroma.engine.SceneManager;
import gfx.Scene;

public abstract class TransitionScreen implements Scene {
	protected SceneManager engine;

	protected int screenWidth;
	protected int screenHeight;
	
	protected Scene firstScreen;
	protected Scene secondScreen;
	
	protected TransitionScreen(Scene firstScreen, Scene secondScreen){
		this.firstScreen = firstScreen;
		this.secondScreen = secondScreen;
	}
	
	@Override
	public void draw() {
		
	}

	@Override
	public void onTouch(MotionEvent event, float ratio) {
		
	}

	@Override
	public void update() {
		// After these calls this scene is removed, so the swap does not happen again on later
		// frames.
		engine.addComponent(firstScreen);
		engine.removeComponent(secondScreen);
		engine.removeComponent(this);
	}

	@Override
	public void init(Context c, int screenWidth, int screenHeight,
			SceneManager engine) {
		this.engine = engine;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

}
