package game.ui;

import app.geometry.Vector2;
import gfx.Animation;

public class BobbingSprite {
	public Vector2 startPoint;
	public  Vector2 endPoint;
	protected float width;
	protected float height;
	protected float radius;
	protected float scale;
	private float bobOffset;
	private float bobVelocity;
	private float bobStep;
	private int bobTimer;
	public Animation sprite;
	public boolean done;
	
	public BobbingSprite(float x, float y, float x2, float y2, float width, float height, float radius, int frameStart, int frameLength, int frameCount) {
		float endx = x2;
		float endy = y2;
		this.bobOffset = 0.0f;
		this.bobVelocity = 0.0f;
		this.bobStep = 0.01f;
		this.bobTimer = 0;
		this.startPoint = new Vector2(x, y);
		this.endPoint = new Vector2(endx, endy);
		this.width = width;
		this.height = height;
		this.radius = radius;
		this.scale = 1;
		this.sprite = new Animation(frameStart, height, radius, x, y, frameLength);
		
		for(int i=1; i < frameCount; i++) {
			this.sprite.addFrame(frameStart + i);
		}
		
		this.done = false;
	}
	
	public void draw(float[] matrix) {
		sprite.draw(matrix);
	}
	
	public float getRadius() {
		// Uses half the scaled width, not the radius field.
		return this.width * this.scale * 0.5f;
	}
	
	public void setRotation(float angle) {
		this.sprite.setX(angle);
	}
	
	public void setScale(float scale) {
		this.scale = scale;
		this.sprite.setY(scale);
	}
	
	public void update() {
		// endPoint is added every call like a per-frame velocity, and startPoint holds the current
		// position.
		startPoint.addInPlace(endPoint);
		sprite.setPosition(startPoint);
		// bobTimer is 0 only on the first call, so the bob step runs on every call after that.
		if (bobTimer > 0) {
			bobVelocity += bobStep;
			bobOffset += bobVelocity;
			// Reverses the acceleration once the speed passes 0.05, so the offset swings back and
			// forth.
			if((bobVelocity > 0.05f) || (bobVelocity < -0.05f)) {
				bobStep *= -1;
			}
			bobTimer = 0;
		}
		bobTimer++;
		// setY gets scale plus the bob offset, so whatever setScale passed is replaced on the next
		// update.
		sprite.setY(scale + bobOffset);
		sprite.advance();
	}
}
