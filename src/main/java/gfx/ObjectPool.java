/*
 * Keeps a fixed list of BobbingSprite objects created up front and hands them out round-robin
 * through nextIndex, so spawning never allocates. A sprite leaves play when updateAll finds it
 * outside the screen rectangle centred on the origin. It is then marked inactive and swapped into
 * the slot the next spawn takes, so freed sprites are reused first.
 */
package gfx;

import app.geometry.Vector2;

import game.ui.BobbingSprite;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Fixed set of sprites reused in place. Only active sprites are drawn, updated and tested for
 * collisions.
 */
public class ObjectPool {
    private List<BobbingSprite> objects;
    private int nextIndex, count;
    private int halfWidth, halfHeight;
    private Random generator = new Random();

    public void drawAll(float[] mvp) {
        for (int i = 0; i < count; i++) {
            BobbingSprite sprite = objects.get(i);
            if (sprite.active)
                if (isOnScreen(sprite)) {
                    sprite.draw(mvp);
                }
        }
    }

    public void updateAll() {
        for (int i = 0; i < count; i++) {
            BobbingSprite sprite = objects.get(i);
            if (sprite.active) {
                sprite.update();
                if (!isOnScreen(sprite))
                    recycle(sprite);
            }
        }
    }

    public boolean collides(Vector2 v, float r) {
        for(int i = 0; i < count; i++) {
            BobbingSprite sprite = objects.get(i);
            if(sprite.active)
                if(Vector2.distance(v, sprite.position) < r + sprite.getRadius())
                    return true;
        }
        return false;
    }

    private boolean isOnScreen(BobbingSprite p) {
        Vector2 vec = p.position;
        // Bounds are inclusive and use integer halves: a width of 801 gives halfWidth 400, so x
        // from -400 to 400 counts as on screen.
        return vec.x >= -halfWidth && vec.x <= halfWidth && vec.y >= -halfHeight && vec.y <= halfHeight;
    }

    public void spawn(float x, float y, float rotation, float length, float scale, int index) {
        BobbingSprite sprite = objects.get(nextIndex);
        sprite.position.x = x;
        sprite.position.y = y;
        sprite.sprite.setPosition(x, y);
        // The velocity points along the rotation, with 0 pointing up +y. A length of 10 at rotation
        // 0 gives (0, 10).
        sprite.velocity.x = length * (float) Math.sin(rotation);
        sprite.velocity.y = length * (float) Math.cos(rotation);
        sprite.setScale(scale);
        sprite.setRotation(rotation);
        sprite.sprite.setFrame(index);
        // Frames index through index+8 give nine textures, and a random starting frame from 0 to 8
        // keeps spawned sprites out of step with each other.
        for (int i = 1; i < 9; i++) {
            sprite.sprite.addFrame(index + i);
        }
        sprite.sprite.setFrameIndex(generator.nextInt(9));

        // With three objects, nextIndex goes 0, 1, 2, 0; a spawn reuses the slot whether or not
        // its sprite is still active.
        if (nextIndex < objects.size() - 1)
            nextIndex++;
        else
            nextIndex = 0;
        sprite.active = true;
    }

    // Moves the object into the slot that the next spawn will reuse.
    public void recycle(BobbingSprite p) {
        p.active = false;
        int index = objects.indexOf(p);
        BobbingSprite dummy;
        // With nextIndex 2, p swaps with the sprite in slot 1 and nextIndex becomes 1, so the next
        // spawn takes p. When nextIndex is 0, the previous slot wraps to the last one.
        if (nextIndex > 0) {
            dummy = objects.get(nextIndex - 1);
            objects.set(nextIndex - 1, p);
            objects.set(index, dummy);
            nextIndex--;
        } else {
            dummy = objects.get(count - 1);
            objects.set(count - 1, p);
            objects.set(index, dummy);
            nextIndex = count - 1;
        }
    }

    public ObjectPool(int maxSize, int width, int height) {
        halfWidth = width / 2;
        halfHeight = height / 2;
        objects = new ArrayList<BobbingSprite>();
        for (int i = 0; i < maxSize; i++) {
            objects.add(new BobbingSprite(0, 0, 0, 0, 20, 32, 32, 10, 3, 9));
        }
        count = objects.size();
        nextIndex = 0;
    }
}
