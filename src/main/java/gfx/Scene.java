/*
 * Contract for a screen: set up with the surface size and manager, then updated, drawn and given
 * touch events.
 */
package gfx;

import android.content.Context;
import android.view.MotionEvent;

import com.norletix.chroma.engine.SceneManager;

public interface Scene {
    public void init(Context ctx, int width, int height, SceneManager man);

    public void update();

    public void onTouch(MotionEvent event, float zoom);

    public void draw();
}
