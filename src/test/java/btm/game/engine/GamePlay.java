package btm.game.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import btm.game.core.GameEnvironment;
import btm.game.core.GameThread;
import btm.game.core.GameView;
import btm.game.ui.R;

/**
 * Plays the host's part in a game that StartGame runs: the game thread's passes (which Robolectric's
 * surface never starts) and the player's taps.
 */
public class GamePlay {

	public final ActivityController<StartGame> controller;
	public final StartGame activity;
	public final GameView view;
	private final Canvas mCanvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

	public GamePlay(Intent aIntent) {
		controller = Robolectric.buildActivity(StartGame.class, aIntent).setup();
		activity = controller.get();
		view = (GameView) activity.findViewById(R.id.gameView);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One pass of the game thread, as GameThread.run makes it. */
	public void frame() {
		frame(-1);
	}

	/** One pass of the game thread in which the host's clock moves on by aElapsed milliseconds. */
	public void frame(long aElapsed) {
		GameEnvironment.refresh();
		if (aElapsed >= 0) {
			GameEnvironment.deltaTime = aElapsed;
		}
		if (view.getGameState() == GameThread.STATE_RUNNING) {
			view.onUpdateGame();
		}
		view.onDraw(mCanvas);
		idle();
	}

	public Challenge challenge() {
		try {
			Field f = GameView.class.getDeclaredField("mCurrentChallenge");
			f.setAccessible(true);
			return (Challenge) f.get(view);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The spot showing the given number. */
	public Challenge.Spot spot(int aNumber) {
		for (Challenge.Spot spot : challenge().mSpots) {
			if (spot.number == aNumber) {
				return spot;
			}
		}
		throw new AssertionError("no spot " + aNumber);
	}

	/** Taps the centre of the spot showing the given number. */
	public void tap(int aNumber) {
		frame();
		Challenge.Spot spot = spot(aNumber);
		tapAt(spot.mSprite.getXPosition(), spot.mSprite.getYPosition());
	}

	public void tapAt(int aX, int aY) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, aX, aY, 0));
		idle();
	}

	/** Taps every spot of the level in order. */
	public void clearLevel() {
		LevelData level = challenge().getCurrentLevel();
		for (int i = 0; i < level.getNumberOfSpots(); i++) {
			tap(level.hasSequence() ? level.getSequence()[i] : i + 1);
		}
	}

	/** Presses a button of the status board: status_button or end_button. */
	public void press(int aButtonId) {
		Menu.touch(activity.findViewById(aButtonId));
		idle();
	}

	/** Presses the back key, which pauses the game; true when the game consumed it. */
	public boolean back() {
		boolean consumed = activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		return consumed;
	}

	/** The status board's text, or null while the board is hidden. */
	public String board() {
		View layout = activity.findViewById(R.id.status_layout);
		return layout.getVisibility() == View.VISIBLE
				? ((TextView) activity.findViewById(R.id.status_text)).getText().toString() : null;
	}
}
