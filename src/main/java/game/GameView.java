/*
 * Hosts an OpenGL ES 2.0 surface that draws continuously through a GameRenderer built on the scene
 * manager. Touch events are forwarded to that manager together with the camera zoom.
 */
package game;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import com.norletix.chroma.engine.SceneManager;

public class GameView extends GLSurfaceView {
    private static final String TAG = "GameView";
    protected final GameRenderer renderer;
    private SceneManager engine;

    public GameView(SceneManager man) {
        super(man.context);
        engine = man;

        renderer = new GameRenderer(engine);

        setEGLContextClientVersion(2);
        // Requests a configuration that includes a depth buffer.
        setEGLConfigChooser(true);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        setFocusable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while musicPlaying is false. After each forwarded event the calling
        // thread sleeps for 16 ms, and returning true consumes every event either way.
        if (engine.musicPlaying) {
            engine.dispatchTouch(event, engine.camera.zoom);
            try {
                Thread.sleep(16);
            } catch (InterruptedException ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
        return true;
    }
}
