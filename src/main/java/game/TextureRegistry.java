/*
 * Loads every texture the game uses under a fixed numeric id and records its name in a 512-slot
 * table, so code can look up an id by resource name. Until registerResources has run, every lookup
 * returns 0, because all slots are empty.
 */
package game;

import android.content.Context;
import android.util.DisplayMetrics;

import gfx.Sprite;

//key for texture references

public abstract class TextureRegistry {
	private static String[] resourceNames = new String[512];
	
	enum ColorType {
		pink,
		blue,
		green,
		purple,
		red
	}
	
	enum ShapeType {
		diamond,
		circle,
		triangle
	}
	
	/**
	 * Scans all slots in order; a name that is not registered returns 0.
	 */
	public static int indexOfResource(String resourceName) {
		int i=0;
		while(i < resourceNames.length) {
			if(resourceNames[i] != null && resourceNames[i].equals(resourceName)) {
				return i;
			}
			i++;
		}
		return 0;
	}
	
	public static void registerResources(Context context) {
		registerResource(context, "drawable/bgcolor", 2);
		registerResource(context, "drawable/background", 3);
		
		for(int i=0; i< 5; i++) {
			registerResource(context, "drawable/player_" + (i+1), 5 + i);
		}
		
		registerResource(context, "raw/blackpixel", 10);
		registerResource(context, "raw/bluepixel", 11);
		registerResource(context, "drawable/menuscreen", 12);
		registerResource(context, "drawable/pagescreen", 13);
		registerResource(context, "drawable/achievementback", 14);
		registerResource(context, "drawable/locked", 15);
		registerResource(context, "drawable/unlocked", 16);
		
		// Ids follow 30 + color * 9 + shape * 45 + frame, with frame from 0 to 8. Blue circle
		// frame 1 is 30 + 9 + 45 + 0 = 84, and the last one, red triangle frame 9, is 164.
		// Reordering either enum changes these ids.
		for(int shape = 0; shape < TextureRegistry.ShapeType.values().length; shape++) {
			for(int color = 0; color < TextureRegistry.ColorType.values().length; color++) {
				for(int i=0; i < 9; i++) {
					registerResource(context, "drawable/" + TextureRegistry.ColorType.values()[color] + "_" + TextureRegistry.ShapeType.values()[shape] + "_" + (i + 1), 30 + color * 9 + shape * 45 + i);
				}
			}
		}
	}
	
	private static void registerResource(Context context, String name, int id) {
		// Each texture is loaded with the screen size in pixels.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Sprite.loadTexture(context, name, id, metrics.widthPixels, metrics.heightPixels);
		resourceNames[id] = name;
	}
}
