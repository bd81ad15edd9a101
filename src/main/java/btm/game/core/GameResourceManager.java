package btm.game.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.HashMap;

/**
 * All caches are static and shared process-wide. Every prepare method loads a resource at most
 * once, until the matching destroy method removes it.
 */
public class GameResourceManager {

	private static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>(15);
	/**
	 * At most 4 sound effect streams play at the same time.
	 */
	private static SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	private static HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	/** The stream that each sound resource last played on, which pauseSound and stopSound act on. */
	private static HashMap<Integer, Integer> soundStreamMap = new HashMap<Integer, Integer>();
	private static HashMap<Integer, MediaPlayer> mediaPlayerMap = new HashMap<Integer, MediaPlayer>();

	private static Vibrator mVibrator = null;
	private static boolean mSoundEnabled = true;
	private static float mSoundVolume = 0.5f;
	private static boolean mVibrationEnabled = true;

	public static void setSoundEnabled(boolean aEnabled) {
		mSoundEnabled = aEnabled;
	}

	public static boolean isSoundEnabled() {
		return mSoundEnabled;
	}

	public static void setSoundVolume(float aVolume) {
		mSoundVolume = aVolume;
	}
	
	public static float getSoundVolume() {
		return mSoundVolume;
	}
	
	public static void setVibrationEnabled(boolean aEnabled) {
		mVibrationEnabled = aEnabled;
	}
	
	public static boolean isVibrationEnabled() {
		return mVibrationEnabled;
	}
	
	public static void loadBitmap(int aResourceId) {

		// just one instance for each resource!
		if (!bitmapCache.containsKey(aResourceId)) {
			// Decodes with GameEnvironment.resources, which must be set before any bitmap is
			// loaded.
			Bitmap bitmap = BitmapFactory.decodeResource(GameEnvironment.resources, aResourceId);
			bitmapCache.put(aResourceId, bitmap);
		}

	}

	/*
	 * getBitmap will find the bitmap in the resource-manager and return a
	 * reference to that.
	 */
	public static Bitmap getBitmap(int aResourceId) {

		// get the bitmap
		Bitmap bitmap = bitmapCache.get(aResourceId);

		// if it is not present, create it.
		if (bitmap == null) {
			// Loads lazily, so getBitmap works without a prior loadBitmap call.
			bitmap = BitmapFactory.decodeResource(GameEnvironment.resources, aResourceId);
			bitmapCache.put(aResourceId, bitmap);
		}

		return bitmap;
	}

	/*
	 * MUSIC
	 */
	public static boolean prepareMusic(Context aContext, int aResourceId) {
		boolean ok = true;

		// just one instance for each resource!
		if (!mediaPlayerMap.containsKey(aResourceId)) {
			MediaPlayer mp = MediaPlayer.create(aContext, aResourceId);
			mediaPlayerMap.put(aResourceId, mp);
		}

		return ok;
	}

	public static boolean playMusic(int aResourceId) {
		boolean ok = false;

		// The sound flag is checked only when playback starts; turning sound off does not stop
		// music already playing.
		if (mediaPlayerMap.containsKey(aResourceId) && mSoundEnabled == true) {
			MediaPlayer mp = mediaPlayerMap.get(aResourceId);
			mp.start();
			ok = true;			
		}

		return ok;		
	}

	public static boolean pauseMusic(int aResourceId) {
		boolean ok = false;

		if (mediaPlayerMap.containsKey(aResourceId)) {
			MediaPlayer mp = mediaPlayerMap.get(aResourceId);
			
			if (mp.isPlaying()) {
				mp.pause();
				ok = true;			
			}		
		}

		return ok;				
	}

	public static boolean stopMusic(int aResourceId) {
		boolean ok = false;

		if (mediaPlayerMap.containsKey(aResourceId)) {
			MediaPlayer mp = mediaPlayerMap.get(aResourceId);
			
			// Pause plus seek to 0 instead of MediaPlayer.stop keeps the player prepared, so
			// playMusic can start it again directly. Music already paused is rewound as well.
			if (mp.isPlaying()) {
				mp.pause();
				ok = true;
			}
			mp.seekTo(0);
		}

		return ok;		
	}

	/**	
	 * Releases the media player of the given music resource and removes it from the cache.
	 * @param aResourceId
	 * @return always false
	 */
	public static boolean destroyMusic(int aResourceId) {
		boolean ok = false;

		if (mediaPlayerMap.containsKey(aResourceId)) {
			MediaPlayer mp = mediaPlayerMap.get(aResourceId);
			// Removed from the cache before release, so a later prepareMusic creates a new player.
			mediaPlayerMap.remove(aResourceId);
			mp.release();			
		}

		return ok;		
	}

	/*	SOUND EFFECTS
	 * 
	 */
	public static boolean prepareSound(Context aContext, int aResourceId) {
		boolean ok = true;

		// just one instance for each resource!
		if (!soundPoolMap.containsKey(aResourceId)) {
			int soundId = soundPool.load(aContext, aResourceId, 1);
			soundPoolMap.put(aResourceId, soundId);
		}

		return ok;		
	}

	public static boolean playSound(int aResourceId, float aRateFactor) {
		boolean ok = false;

		if (soundPoolMap.containsKey(aResourceId) && mSoundEnabled == true) {
			// Priority 1, loop 0 means play once; SoundPool limits the rate to 0.5–2.0.
			soundStreamMap.put(aResourceId, soundPool.play(soundPoolMap.get(aResourceId), mSoundVolume, mSoundVolume, 1, 0, aRateFactor));  //looping, playback rate
			ok = true;
		}

		return ok;				
	}

	public static boolean pauseSound(int aResourceId) {
		boolean ok = false;

		if (soundStreamMap.containsKey(aResourceId)) {
			soundPool.pause(soundStreamMap.get(aResourceId));
			ok = true;			
		}		

		return ok;				
	}

	public static boolean stopSound(int aResourceId) {
		boolean ok = false;

		if (soundStreamMap.containsKey(aResourceId)) {
			soundPool.stop(soundStreamMap.get(aResourceId));
			ok = true;			
		}		

		return ok;				
	}

	/**	
	 * Unloads the given sound from the sound pool and removes it from the cache.
	 * @param aResourceId
	 * @return true if the sound was loaded and has been unloaded
	 */
	public static boolean destroySound(int aResourceId) {
		boolean ok = false;

		if (soundPoolMap.containsKey(aResourceId)) {
			soundPool.unload(soundPoolMap.get(aResourceId));		
			soundPoolMap.remove(aResourceId);
			soundStreamMap.remove(aResourceId);
			ok = true;
		}

		return ok;				
	}

	public static boolean isBitmapCacheEmpty() {
		return bitmapCache.size() == 0;
	}

	public static void prepareVibrator(Context aContext) 	{
		if (mVibrator == null) {
			mVibrator = (Vibrator)aContext.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}

	public static void vibrate(long[] aPattern, int aRepeat) {
		// Does nothing until prepareVibrator has been called. aRepeat -1 plays the pattern once;
		// otherwise it is the index in the pattern to repeat from.
		if (mVibrationEnabled && mVibrator != null) {
			mVibrator.vibrate(aPattern, aRepeat);
		}
	}

	public static void vibrate(long aMilliseconds) {
		if (mVibrationEnabled && mVibrator != null) {
			mVibrator.vibrate(aMilliseconds);
		}
	}

}
