/*
 * Drives the game from the GL render thread through three callbacks. onSurfaceCreated registers
 * textures, builds the achievement manager and starts the music at the saved volume.
 * onSurfaceChanged loads the font and sizes the camera and viewport to the surface. onDrawFrame
 * clears the screen, then updates and draws the engine's components. GLSurfaceView calls these in
 * that order, so textures and the camera exist before the first frame. All shared state lives in
 * the SceneManager passed in, including the flag that limits the menu screen to one add.
 */
package game;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.norletix.chroma.engine.SceneManager;
import screens.MenuScreen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//sets up renderer

public class GameRenderer implements GLSurfaceView.Renderer {
	
	private static final String LOG_TAG = "GameRenderer";
	
	private SceneManager engine;
	
	public GameRenderer(SceneManager engine) {
		this.engine = engine;
	}
	
	/**
	 * Reads the GL error queue and throws on the first error it finds, after logging it, so at
	 * most one error is reported per call.
	 */
	public static void checkGlError(String op) {
		int error;
		while((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e(LOG_TAG, op + ": glError " +error);
			throw new RuntimeException(op + ": glError " +error);
		}
	}
	
	public static int compileShader(final int type, final String shader) {
		int shaderID = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shaderID, shader);
		GLES20.glCompileShader(shaderID);
		return shaderID;
	}
	
	@Override
	public void onDrawFrame(GL10 unused) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// The flag is set right after the add, so the menu screen is added on a frame where the
		// flag is false and not again while it stays true.
		if (!engine.musicPlaying) {
			engine.addComponent(new MenuScreen());
			engine.musicPlaying = true;
		}
		engine.camera.update();
		// Updating comes before drawing, so each frame shows the state this frame's update left.
		engine.updateComponents();
		engine.drawComponents();
	}
	
	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		Font.load(engine.context);
		engine.camera = new Camera(width, height);
		engine.setScreenSize(width, height);
		GLES20.glViewport(0, 0, width, height);
	}
	
	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		TextureRegistry.registerResources(engine.context);
		engine.achievements = new AchievementManager(engine.context, engine.sound);
		// The volume comes from the private "save" preferences and is 1.0 (full) when nothing has
		// been stored.
		SharedPreferences settings = engine.context.getSharedPreferences("save", Context.MODE_PRIVATE);
		engine.sound.setVolume(settings.getFloat("musicVolume", 1.0f));
		engine.sound.playMusic();
		GLES20.glClearColor(255, 255, 255, 1);
	}
}
