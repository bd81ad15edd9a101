/*
 * Holds game-wide state in static fields shared by every caller: score, level, lives, the latest
 * highscore type, rank and challenge, and frame timing. refresh measures the time between frames,
 * and reset restores the start values. saveState and loadGameState move these fields, plus
 * whatever the given GameView adds, to and from a GameState through one ContentValues.
 * loadGameState clears the persisted state right after reading it, so a saved state is loaded at
 * most once.
 */
package btm.game.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game environment is a storage unit for all global information. 
 */
public class GameEnvironment {

	public static final String SHARED_PREFS_NAME = "GamePrefsFile"; // name for persisted game data which needs to be shared

	public static final int PLAY_TYPE_SURVIVAL = 0; 
	public static final int PLAY_TYPE_LEVEL = 1;

	/**
	 * Must be assigned before gtext is called, since gtext reads strings from it.
	 */
	public static Resources resources; 
	public static int selectedGame = 0;

	/**
	 * These three use -1 for no value, which is what reset restores.
	 */
	public static int latestHighScoreType = -1;
	public static int latestHighScoreRank = -1; 
	public static int latestChallenge = -1;

	public static long deltaTime = 0L; 
	public static long currentTime = 0L;
	public static long oldTime = 0L;
	
	public static int level = 0;
	public static int score = 0;
	public static int lives = 0;
	public static boolean loadedGameState = false;
	
	public static int sGameWidth = 0;
	public static int sGameHeight = 0;

	public static String gtext(int resourceId) {
		return resources.getString(resourceId);
	}
	
	public static void reset() {
		score = 0;
		level = 0;
		oldTime = 0;
		currentTime = 0;
		deltaTime = 0;
		// A new game starts with 2 lives, not the field's initial 0.
		lives = 2;
		latestHighScoreType = -1;
		latestHighScoreRank = -1;
		latestChallenge = -1;
		loadedGameState = false;
	}
	
	public static void refresh() {

		// On the first call currentTime is 0, so oldTime is taken as now and deltaTime comes out
		// near 0; later, with currentTime 1000 and now 1016, deltaTime is 16 ms.
		if (currentTime == 0) {
			oldTime = System.currentTimeMillis();
		} else {
			oldTime = currentTime;
		}

		currentTime = System.currentTimeMillis();
		
		deltaTime = currentTime - oldTime;
	}
	
	/**
	 * saving state
	 * @param aContext
	 */

	public static boolean saveState(Context aContext, GameView aCurrentGame) {
		boolean saved = false;
		// Old state is cleared before writing, and again on any exception, so a failed save leaves
		// no stale state behind.
		clearPersistedState(aContext);
		
		try {
			ContentValues values = new ContentValues();
			
			values.put("score", score);
			values.put("level", level);
			values.put("lives", lives);
			values.put("latestHighScoreType", latestHighScoreType);
			values.put("latestHighScoreRank", latestHighScoreRank);
			values.put("latestChallenge", latestChallenge);		
			
			values.put("selectedGame", selectedGame);

			if (aCurrentGame != null) {
				aCurrentGame.saveState(values);
			}
			
			GameState state = new GameState(values);
			state.save(aContext);
			saved = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			clearPersistedState(aContext);
		}
		
		return saved;
	}

	/**
	 * loading state
	 * @param aContext
	 */
	public static boolean loadGameState(Context aContext, GameView aCurrentGame) {

		boolean loaded = false; 
		GameState state = GameState.restore(aContext);
		// Cleared as soon as it is read, even if reading the values below then fails.
		clearPersistedState(aContext);

		if (state != null) {

			try {
				reset();

				ContentValues values = state.getContent(); 
				// A missing key makes getAsInteger return null, and unboxing it throws; the catch
				// then resets every field and returns false.
				score = values.getAsInteger("score");
				level = values.getAsInteger("level");
				lives = values.getAsInteger("lives");
				latestHighScoreType = values.getAsInteger("latestHighScoreType");
				latestHighScoreRank = values.getAsInteger("latestHighScoreRank");
				latestChallenge = values.getAsInteger("latestChallenge");
				selectedGame = values.getAsInteger("selectedGame");

				loadedGameState = true; 

				if (aCurrentGame != null) {
					aCurrentGame.loadState(values);
				}
				
				loaded = true;
				
			} catch (Exception e) {
				e.printStackTrace();
				reset();
			}
		}

		return loaded;
	}
	
	public static void clearPersistedState(Context aContext) {
		GameState.clearGameState(aContext);
	}

	public static boolean hasSavedState(Context aContext) {
		return GameState.hasSavedGameState(aContext);
	}

	/**
	 * True when a touch ends with the finger lifted over the view, the one end of a touch that runs
	 * a button's action. A cancelled touch, or one that slid off the view first, gives false.
	 */
	public static boolean isRelease(View aView, MotionEvent aEvent) {
		// Coordinates are relative to the view: with a width of 100, x 99.5 counts and x 100 does
		// not.
		return aEvent.getAction() == MotionEvent.ACTION_UP && aEvent.getX() >= 0 && aEvent.getY() >= 0
				&& aEvent.getX() < aView.getWidth() && aEvent.getY() < aView.getHeight();
	}

}
