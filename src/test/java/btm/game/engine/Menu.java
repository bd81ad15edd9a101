package btm.game.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import btm.game.ui.BeatTheChimp;
import btm.game.ui.R;

/** The start menu as the player uses it, after the splash. */
public class Menu {

	public final BeatTheChimp activity;

	public Menu() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("GamePrefsFile", 0).edit()
				.putString(context.getString(R.string.profile_name), "Ann").putBoolean("askprofile", false).commit();
		activity = Robolectric.buildActivity(BeatTheChimp.class).setup().get();
		View splash = activity.findViewById(R.id.splashImage);
		if (splash != null) {
			splash.performClick();
		}
	}

	/** Taps the menu buttons in turn. */
	public Menu tap(int... aIds) {
		for (int id : aIds) {
			touch(activity.findViewById(id));
		}
		return this;
	}

	/** A finger's tap on a button that reacts to touch, once it is laid out: down, then up. */
	public static void touch(View aView) {
		touch(aView, MotionEvent.ACTION_UP, 0);
	}

	/** A touch on a button that ends with the given action at the given x: up there, or cancel. */
	public static void touch(View aView, int aEndAction, float aEndX) {
		shadowOf(Looper.getMainLooper()).idle();
		aView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		aView.dispatchTouchEvent(MotionEvent.obtain(0, 0, aEndAction, aEndX, 0, 0));
	}

	/** The game that the last tap started. */
	public GamePlay game() {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return new GamePlay(next);
	}
}
