/*
 * An animated sprite that moves by a fixed velocity each update and pulses its scale. update adds
 * the velocity to the position, nudges a bob offset, and hands the sprite the new position and a
 * scale of the base scale plus the offset.
 */
package game.ui;

import app.geometry.Vector2;
import gfx.Animation;

public class BobbingSprite {
	public Vector2 position;
	public  Vector2 velocity;
	protected float width;
	protected float height;
	protected float radius;
	protected float scale;
	private float bobOffset;
	private float bobVelocity;
	private float bobStep;
	private int bobTimer;
	public Animation sprite;
	public boolean active;
	
	public BobbingSprite(float x, float y, float velocityX, float velocityY, float width, float height, float radius, int frameStart, int frameLength, int frameCount) {
		this.bobOffset = 0.0f;
		this.bobVelocity = 0.0f;
		this.bobStep = 0.01f;
		this.bobTimer = 0;
		this.position = new Vector2(x, y);
		this.velocity = new Vector2(velocityX, velocityY);
		this.width = width;
		this.height = height;
		this.radius = radius;
		this.scale = 1;
		this.sprite = new Animation(frameStart, height, radius, x, y, frameLength);
		
		// Frames run from frameStart through frameStart + frameCount - 1.
		for(int i=1; i < frameCount; i++) {
			this.sprite.addFrame(frameStart + i);
		}
		
		this.active = false;
	}
	
	public void draw(float[] matrix) {
		sprite.draw(matrix);
	}
	
	public float getRadius() {
		// The radius comes from width and scale, not from the radius field.
		return this.width * this.scale * 0.5f;
	}
	
	public void setRotation(float angle) {
		this.sprite.setRotation(angle);
	}
	
	public void setScale(float scale) {
		this.scale = scale;
		this.sprite.setScale(scale);
	}
	
	public void update() {
		position.addInPlace(velocity);
		sprite.setPosition(position);
		// The timer is 0 only on the first update, so bobbing starts on the second update and then
		// runs on every update. The velocity climbs 0.01, 0.02 and so on, and turns once it passes
		// 0.05. The offset therefore rises 0.01, 0.03, 0.06, 0.10, 0.15, 0.21 and keeps growing
		// until the velocity falls back below zero.
		if (bobTimer > 0) {
			bobVelocity += bobStep;
			bobOffset += bobVelocity;
			if((bobVelocity > 0.05f) || (bobVelocity < -0.05f)) {
				bobStep *= -1;
			}
			bobTimer = 0;
		}
		bobTimer++;
		// The sprite gets scale plus the bob offset, so whatever setScale passed is replaced on the
		// next update.
		sprite.setScale(scale + bobOffset);
		sprite.advance();
	}
}
