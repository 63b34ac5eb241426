/*
 * A text label that acts as a button over a box centered on its position. onTouch turns raw touch
 * pixels into the same centered, y-up units as the box. It marks the button pressed on a touch
 * that lands inside the box, and released on the next lift. draw shows the label 1.2 times larger
 * while pressed.
 */
package game.ui;

import android.content.Context;
import android.view.MotionEvent;

import app.geometry.BoundingBox;
import game.Font;

public class TouchButton {
	public String label;
	public boolean pressed;
	public boolean released;
	private int x;
	private int y;
	private float baseScale;
	private BoundingBox bounds;
	private Context context;
	
	public TouchButton (Context context, String text, int width, int height, int x, int y, float scale) {
		this.pressed = false;
		this.released = false;
		this.context = context;
		// Half sizes use integer division, so an odd width of 101 gives a box 100 wide.
		this.bounds = new BoundingBox(x - width/2, y - height/2, x + width/2, y + height/2);
		this.x = x;
		this.y = y;
		this.baseScale = scale;
		this.label = text;
	}
	
	public void draw(float[] matrix) {
		int originX;
		int originY;
		float scale;
		if(!pressed) {
			originX = this.x;
			originY = this.y;
			scale = this.baseScale;
		} else {
			originX = this.x;
			originY = this.y;
			scale = this.baseScale * 1.2f;
		}
		Font.drawText(matrix, originX, originY, scale, label);
	}
	//if it touches the button
	public void onTouch(MotionEvent event, float scale) {
		// On a 1080 by 1920 screen, a touch at (640, 860) becomes (100, 100), then (50, 50) at
		// scale 2.
		float x = event.getX() - (this.context.getResources().getDisplayMetrics().widthPixels / 2);
		float y = -event.getY() + (this.context.getResources().getDisplayMetrics().heightPixels / 2);
		float touchX = x / scale;
		float touchY = y / scale;
		switch(event.getAction()) {
			// A press must start inside the bounds, but the release counts anywhere. The caller
			// clears released.
			case MotionEvent.ACTION_DOWN:
				if(bounds.contains(touchX, touchY)) {
					pressed = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if(pressed) {
					this.released = true;
					this.pressed = false;
				}
				break;
		}
	}
}
