/*
 * Shows one entry of the achievement list: a banner, a lock icon and two lines of text, all placed
 * around a shared origin. The constructor reads the unlocked state from the private "save"
 * preferences under "achievements" plus the index. unlock writes it back, so the state survives
 * restarts. Until setPosition is called, everything draws at (0, 0).
 */
package game.ui;

import android.content.Context;
import android.content.SharedPreferences;

import game.Font;
import game.TextureRegistry;
import gfx.Sprite;

public class Achievement {
	private Context context;
	private Sprite lockIcon;
	private Sprite banner;
	private String description;
	private String title;
	private int originX;
	private int originY;
	public int index;
	public boolean unlocked;
	
	public Achievement(Context context, int index, String title, String description) {
		this.originX = 0;
		this.originY = 0;
		this.unlocked = false;
		this.index = index;
		this.title = title;
		this.description = description;
		this.context = context;
		this.banner = new Sprite( TextureRegistry.indexOfResource("drawable/achievementback"), 640.0f, 200.0f, 0, 0);
		this.lockIcon = new Sprite(TextureRegistry.indexOfResource("drawable/locked"), 128.0f, 128.0f, 0, 0);
		this.unlocked = context.getSharedPreferences("save", Context.MODE_PRIVATE).getBoolean("achievements" + index, false);
		if(unlocked) {
			lockIcon.setTexture(TextureRegistry.indexOfResource("drawable/unlocked"));
		}
	}
	
	public void draw(float[] matrix) {
		banner.draw(matrix);
		lockIcon.draw(matrix);
		Font.drawTextLeft(matrix, originX - 150, originY+50, 0.25f, title);
		Font.drawTextLeft(matrix, originX - 150, originY, 0.15f, description);
	}
	
	public void setPosition(int x, int y) {
		banner.position.x = x;
		banner.position.y = y;
		// The icon sits 225 units left of the banner center, and draw starts the text 150 units
		// left of it.
		lockIcon.position.x = x - 225;
		lockIcon.position.y = y;
		originX = x;
		originY = y;
	}
	
	public void unlock() {
		unlocked = true;
		lockIcon.setTexture(TextureRegistry.indexOfResource("drawable/unlocked"));
		SharedPreferences.Editor settings = context.getSharedPreferences("save", Context.MODE_PRIVATE).edit();
		settings.putBoolean("achievements" + index, true);
		// apply writes asynchronously, but the in-memory flag and the icon change at once.
		settings.apply();
	}
}
