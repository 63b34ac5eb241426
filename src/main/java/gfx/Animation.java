/*
 * Cycles one sprite through a list of texture ids, switching to the next id after every
 * frameDuration calls to advance and wrapping back to the first. The constructor makes the
 * starting texture frame 0. setFrame replaces the whole list with a single frame, and addFrame
 * appends further frames after it.
 */
package gfx;

import app.geometry.Vector2;

import java.util.ArrayList;
import java.util.List;

public class Animation {
    protected List<Integer> frames;
    protected int frameTicks = 1;
    protected int frameIndex = 0;
    protected int frameDuration;
    private Sprite sprite;

    public Animation(int texture, float width, float height, float x, float y, int duration) {
        sprite = new Sprite(texture, width, height, x, y);
        frames = new ArrayList<Integer>();
        frames.add(texture);
        frameDuration = duration;
    }

    public void addFrame(int texture) {
        frames.add(texture);
    }

    public void draw(float[] mvp) {
        sprite.draw(mvp);
    }

    public void setFrame(int texture) {
        frameIndex = 0;
        frames.clear();
        sprite.setTexture(texture);
        frames.add(texture);
    }

    /**
     * Out-of-range indexes are ignored. The sprite keeps its current texture until advance next
     * switches frames, and that switch shows frame i+1.
     */
    public void setFrameIndex(int i) {
        if (i >= 0 && i <= frames.size() - 1)
            frameIndex = i;
    }

    public void setPosition(float x, float y) {
        sprite.position.x = x;
        sprite.position.y = y;
    }

    public void setPosition(Vector2 v) {
        sprite.position.x = v.x;
        sprite.position.y = v.y;
    }

    public void setRotation(float rotation) {
        sprite.rotation = rotation;
    }

    public void setScale(float scale) {
        sprite.scale = scale;
    }

    /**
     * frameTicks counts from 1, so with a duration of 3 the texture changes on every third call;
     * with a duration of 1 or less it changes on every call.
     */
    public void advance() {
        if (frameTicks >= frameDuration) {
            if (frameIndex >= frames.size() - 1)
                frameIndex = 0;
            else
                frameIndex++;
            sprite.setTexture(frames.get(frameIndex));
            frameTicks = 1;
        } else
            frameTicks++;
    }
}
