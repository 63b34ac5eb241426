/*
 * Wraps a looping MediaPlayer for the song and a SoundPool for two effects. soundEnabled is tied
 * to the music: playMusic sets it, pauseMusic clears it, and playSound plays effects only while it
 * is true. The volume from setVolume applies to both the music and later effects.
 */
package game;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.norletix.chroma.R;

public class SoundPlayer {
	
	private SoundPool soundPool;
	private MediaPlayer music;
	private Context context;
	private float volume;
	public boolean soundEnabled;
	private int[] soundIds;
	
	public SoundPlayer(Context context) {
		soundIds = new int[2];
		volume = 1.0f;
		this.context = context;
		music = MediaPlayer.create(context, R.raw.song);
		music.setLooping(true);
		// A freshly created MediaPlayer is not playing, so effects start disabled until playMusic
		// runs.
		soundEnabled = isMusicPlaying();
		// Up to five effects can sound at once.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundIds[0] = soundPool.load(context, R.raw.deathsound, 1);
		soundIds[1] = soundPool.load(context, R.raw.achievementsound, 2);
	}
	
	public boolean isMusicPlaying() {
		return music != null && music.isPlaying();
	}
	
	public void pauseMusic() {
		if (music.isPlaying()) {
			music.pause();
			soundEnabled = false;
		}
	}
	
	public void playMusic() {
		if(music == null) {
			music = MediaPlayer.create(context, R.raw.song);
			music.setLooping(true);
		}
		soundEnabled = true;
		music.start();
	}
	
	public void playSound(int index) {
		// Index 0 is the death sound and 1 the achievement sound; larger indexes are ignored.
		if(soundEnabled && index < soundIds.length)  {
				soundPool.play(soundIds[index], volume, volume, 0, 0, 1.0f);
		}
	}
	
	public void setVolume(float volume) {
		music.setVolume(volume, volume);
		this.volume = volume;
	}
	
	public void release() {
		music.release();
		soundPool.release();
	}
}
