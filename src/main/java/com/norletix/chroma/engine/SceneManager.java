/*
 * Holds the active scenes and drives them. The view supplies the screen size, and after that each
 * added scene is initialised and kept in two parallel lists: one is updated in insertion order and
 * the other is drawn in insertion order. Touches go only to the most recently added scene, and the
 * achievement popup is drawn over everything.
 */
package com.norletix.chroma.engine;

import android.content.Context;
import android.view.MotionEvent;

import game.AchievementManager;
import game.Camera;
import game.SoundPlayer;

import gfx.Scene;

import java.util.ArrayList;
import java.util.List;

public class SceneManager {
    /**
     * MainActivity.onResume reads this to decide whether to restart music, and Back clears it when
     * it empties the scenes.
     */
    public boolean musicPlaying = false;
    private int screenWidth, screenHeight;
    private boolean sizeSet = false;

    public void addComponent(Scene com) {
        // Scenes added before setScreenSize are dropped without being initialised, so the size
        // must be set first.
        if (sizeSet) {
            com.init(context, screenWidth, screenHeight, this);
            components.add(com);
            drawables.add(com);
        }
    }

    public void clearComponents() {
        components.clear();
        drawables.clear();
    }

    public void drawComponents() {
        for (int i = 0; i < drawables.size(); i++) {
            // camera and achievements are not set in the constructor, so both must be assigned
            // before the first call.
            drawables.get(i).draw();
        }
        achievements.drawPopup(camera.getScaledMatrix());
    }

    public void dispatchTouch(MotionEvent ev, float scale) {
        // When there are no scenes, touches are ignored.
        if (components.size() > 0)
            components.get(components.size() - 1).onTouch(ev, scale);
    }

    public void removeComponent(Scene com) {
        components.remove(com);
        drawables.remove(com);
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        sizeSet = true;
    }

    public Camera camera;
    public AchievementManager achievements;
    protected List<Scene> components = new ArrayList<Scene>();
    protected List<Scene> drawables = new ArrayList<Scene>();
    public SoundPlayer sound;
    public Context context;

    public void updateComponents() {
        for (int i = 0; i < components.size(); i++) {
            components.get(i).update();
        }
    }

    public SceneManager(Context c) {
        sound = new SoundPlayer(c);
        context = c;
    }
}
