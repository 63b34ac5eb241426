/*
 * Passes its two scenes straight to the TransitionScreen constructor and adds nothing else.
 */
package app.path;

import gfx.Scene;
import screens.TransitionScreen;

/**
 * The step from one scene to the next: it adds firstScreen and removes secondScreen and itself.
 */
public class Segment extends TransitionScreen {
    public Segment(Scene firstScreen, Scene secondScreen) {
        super(firstScreen, secondScreen);
    }
}
