/*
 * A virtual stick whose sprite follows a drag. onTouch uses the first pointer only: it adds each
 * move's change, times the sensitivity, to offset, caps offset at maxRadius and turns the sprite
 * toward the drag direction. update places the sprite at position plus offset and steps its
 * four-frame animation.
 */
package game.ui;

import android.view.MotionEvent;

import app.geometry.Vector2;
import gfx.Animation;

public class TouchStick {
	public Animation sprite;
	public float angle;
	public Vector2 offset;
	public Vector2 position;
	public boolean active;
	private Vector2 lastTouch;
	private Vector2 touchPoint;
	private Vector2 anchor;
	private int pointerCount;
	private float radius;
	private float width;
	private float height;
	private float sensitivity;
	private int maxRadius;
	
	public TouchStick (float x, float y, float radius, float width, float height, int baseFrame, int maxRadius, float sensitivity) {
		this.angle = 0.0f;
		this.sensitivity = 1.0f;
		this.pointerCount = 0;
		this.position = new Vector2(x, y);
		this.offset = new Vector2(0, 0);
		this.touchPoint = new Vector2(x, y);
		this.lastTouch = new Vector2(0, 0);
		this.anchor = new Vector2(0, 0);
		this.radius = radius;
		this.width = width;
		this.height = height;
		this.maxRadius = maxRadius;
		this.sprite = new Animation(baseFrame, width, height, x, y, 5);
		for(int i=1; i < 4; i++) {
			this.sprite.addFrame(baseFrame + i);
		}
		this.sensitivity = sensitivity;
		this.active = true;
	}

	public void draw(float[] matrix) {
		this.sprite.draw(matrix);
	}

	public float getRadius() {
		return this.radius;
	}

	public void onTouch(MotionEvent event, float scale) {
		this.touchPoint.x = event.getX(0) * scale;
		// Y is negated so that up on screen is positive; here the touch is multiplied by the
		// scale, where TouchButton divides by it.
		this.touchPoint.y = -event.getY(0) * scale;
		// When the pointer count changes, the reference points jump to the current touch, so
		// switching fingers adds no offset.
		if(this.pointerCount != event.getPointerCount()) {
			this.lastTouch.set(this.touchPoint);
			this.anchor.set(this.touchPoint);
			this.pointerCount = event.getPointerCount();
		}
		switch(event.getAction()) {
			// Other actions return before lastTouch is updated.
			case MotionEvent.ACTION_DOWN:
				this.anchor.set(this.touchPoint);
				break;
			case MotionEvent.ACTION_MOVE:
				this.offset.x += (this.touchPoint.x - this.lastTouch.x) * this.sensitivity;
				this.offset.y += (this.touchPoint.y - this.lastTouch.y) * this.sensitivity;
				// The direction updates only after a move of more than 7 units from the anchor on
				// either axis, which ignores small jitter. atan2 takes x first, so the angle is
				// measured from straight up: up gives 0 and right gives pi/2.
				if((Math.abs(this.touchPoint.x - this.anchor.x) > 7.0f) || (Math.abs(this.touchPoint.y - this.anchor.y) > 7.0f)) {
					this.angle = (float)Math.atan2(this.touchPoint.x - this.anchor.x, this.touchPoint.y - this.anchor.y);
					this.sprite.setRotation(this.angle);
					this.anchor.set(this.touchPoint);
				}
				// An offset of (30, 40) has length 50, so with maxRadius 40 it becomes (24, 32).
				if (this.offset.length() > this.maxRadius) {
					this.offset.normalize();
					this.offset.scale(this.maxRadius);
				}
				break;
			default:
				return;
		}

		this.lastTouch.set(this.touchPoint);
	}

	public void update() {
		this.sprite.setPosition(this.position.x + this.offset.x, this.position.y + this.offset.y);
		this.sprite.advance();
	}
}
