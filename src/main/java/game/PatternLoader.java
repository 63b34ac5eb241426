/*
 * Loads bullet patterns from asset text files and plays one back frame by frame, spawning objects
 * into the shared pool. The constructor reads every file named set-pattern.txt up front. start
 * picks a set and pattern and resets playback. update is then called once per frame and runs
 * commands until it reaches a wait or the end. Each command is a letter, then its arguments, each
 * followed by a comma, then a semicolon, so "T30,;" waits until frame 30.
 */
package game;

import android.content.Context;
import android.util.Log;

import gfx.ObjectPool;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PatternLoader {
	
	private static final String LOG_TAG = "PatternLoader";
	
	private BufferedReader reader;
	private List<String> commands;
	private List<List<StringBuilder>> patterns;
	private Context context;
	private ObjectPool pool;
	private int commandPos;
	private int setCount;
	private int patternIndex;
	private int setIndex;
	/**
	 * Holds the number of patterns found in each set, filled in by loadPattern when it reaches the
	 * first missing file.
	 */
	private int[] patternCounts;
	private int frame;
	/**
	 * Holds the frame number that playback waits for; -1 lets the first update run commands at
	 * once.
	 */
	private int waitFrames;
	private boolean finished;
	
	Random random;
	
	public PatternLoader (Context context, ObjectPool pool, int width, int height, int setCount) {
		this.commands = new ArrayList<String>();
		commandPos = 0;
		frame = 0;
		waitFrames = -1;
		finished = true;
		random = new Random();
		this.pool = pool;
		this.context = context;
		this.patterns = new ArrayList<List<StringBuilder>>();
		this.setCount = setCount;
		this.patternCounts = new int[setCount];
		this.setIndex = 0;
		for(int i=0; i<setCount; i++) {
			patterns.add(new ArrayList<StringBuilder>());
		}
		loadAllPatterns();
	}

	/**
	 * Builds the name of the first frame of a colored shape texture. The case order matches the
	 * ColorType and ShapeType enums, so color 1 with shape 2 gives "drawable/blue_triangle_1".
	 */
	private int textureFor(int color, int shape) {
		String name = "drawable/";
		switch(color) {
			case 0:
				name += "pink_";
				break;
			case 1:
					name += "blue_";
					break;
			case 2:
				name += "green_";
				break;
			case 3:
				name += "purple_";
				break;
			case 4:
				name += "red_";
				break;
		}
		switch(shape) {
			case 0:
				name += "diamond_";
				break;
			case 1:
				name += "circle_";
				break;
			case 2:
				name += "triangle_";
				break;
		}
		
		return TextureRegistry.indexOfResource(name + "1");
	}

	/**
	 * Pattern numbers in a set must be contiguous from 0. With 0-0.txt and 0-1.txt present,
	 * opening 0-2.txt fails and ends set 0 at two patterns.
	 */
	private void loadAllPatterns() {
		for(int i=0; i<this.setCount; i++) {
			for(int k=0; loadPattern(i, k); k++) {}
		}
	}
	
	private boolean loadPattern(int setIndex, int patternIndex) {
		boolean result = true;
		try {
			reader = new BufferedReader(new InputStreamReader(this.context.getAssets().open(setIndex + "-" + patternIndex + ".txt")));
			// Only the first line of each file is kept.
			patterns.get(setIndex).add(new StringBuilder(reader.readLine()));
		}catch (FileNotFoundException ex) {
			result = false;
			// Numbering stopped here, so this is the set's pattern count: 2 in the example above.
			patternCounts[setIndex] = patternIndex;
		}catch (IOException ex) {
			result = false;
			Log.d(LOG_TAG, "Failed to read pattern file. PatternIndex: " + patternIndex);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch(IOException ex) {
					result = false;
					Log.d(LOG_TAG, "Failed to close file. PatternIndex: " + patternIndex);
				}
			}
		}
		return result;
	}
	
	/**
	 * Reads arguments starting at commandPos, which must already point past the command letter, up
	 * to the ';', and leaves commandPos just past it. For "B1,2,3,4,5,;" after the letter,
	 * commands becomes the five strings "1" through "5".
	 */
	private void parseArgs() {
		commands.clear();
		StringBuilder commandString = patterns.get(setIndex).get(patternIndex);
		while(commandString.charAt(commandPos) != ';') {
			String arg = "";
			while(commandString.charAt(commandPos) != ',') {
				arg += commandString.charAt(commandPos);
				commandPos++;
			}
			commands.add(arg);
			commandPos++;
		}
		commandPos++;
	}
	
	/**
	 * An out-of-range pattern index leaves the current state unchanged, including finished.
	 */
	public void start(int setIndex, int i) {
		if(patterns.get(setIndex).size() > i) {
			
			this.patternIndex = i;
			this.commandPos = 0;
			this.waitFrames = -1;
			this.frame = 0;
			this.finished = false;
			this.setIndex = setIndex;
		}
	}
	
	public int[] getPatternCounts() {
		return patternCounts;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	public void update() {
		// Color and shape are drawn once per call, so every object spawned in the same frame
		// shares one texture.
		int color = random.nextInt(5);
		int shape = random.nextInt(3);
		
		while(frame >= waitFrames && !finished) {
			StringBuilder commandString = patterns.get(setIndex).get(patternIndex);
			
			switch(commandString.charAt(commandPos)) {
				case 'T':
					commandPos++;
					parseArgs();
					// The wait target is an absolute frame count since start, not a delay from
					// now: T30 after T10 waits 20 more frames.
					waitFrames = Integer.parseInt(commands.get(0));
					break;
				case 'B':
					commandPos++;
					parseArgs();
					pool.spawn(Float.parseFloat(commands.get(0)), Float.parseFloat(commands.get(1)), Float.parseFloat(commands.get(2)), Float.parseFloat(commands.get(3)), Float.parseFloat(commands.get(4)), this.textureFor(color, shape));
					break;
				case 'E':
					finished = true;
					break;
			}
		}
		// The frame counter advances after the loop, so a pattern started this frame runs its
		// first commands at frame 0.
		frame++;
	}
}
