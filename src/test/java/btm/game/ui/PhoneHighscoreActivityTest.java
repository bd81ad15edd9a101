/*
 * Checks PhoneHighscoreActivity with scores stored the way a finished game stores them. finishGame
 * asks HighScoreDatabase for the place the score will take, adds it to the highscore_phone table,
 * and sets the static GameEnvironment latest fields and the new_highscore message.
 * GameEnvironment.reset runs before each test because those static fields would otherwise carry
 * over. open builds the activity and idles the looper, and row and cell read its tables, where
 * place n is row n + 1. The tests check the tab and spinner entry chosen from the latest game,
 * shared ranks, the white mark, the one-time toast and the back button.
 */
package btm.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import btm.game.core.GameEnvironment;
import btm.game.engine.HighScoreDatabase;

/**
 * The phone score lists, reached from the score menu after games have stored scores.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneHighscoreActivityTest {

	private Context mContext;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		GameEnvironment.reset();
	}

	/** Stores a score as a finished game does (GameView.updateHighScore) and makes it the latest. */
	private void finishGame(int aChallenge, int aType, String aPlayer, int aScore, int aLevel) {
		HighScoreDatabase db = new HighScoreDatabase(mContext);
		// The position is asked for before the insert, so it is the place the new score takes
		// among the scores already stored.
		int position = db.getPositionForScore("highscore_phone", aType, aScore);
		db.open();
		db.addHighscore("highscore_phone", aType, aPlayer, aScore, aLevel);
		db.close();
		// The tests expect the activity to open on these. A challenge of 1 gives tab 0 and spinner
		// position 1, type 2 gives the survival tab, and the rank is the place marked white.
		GameEnvironment.latestChallenge = aChallenge;
		GameEnvironment.latestHighScoreType = aType;
		GameEnvironment.latestHighScoreRank = position;
		// The message is stored again on every call, so a toast with this text is expected when
		// the activity opens.
		mContext.getSharedPreferences("GamePrefsFile", 0).edit()
				.putString(mContext.getString(R.string.new_highscore), "New highscore!").commit();
	}

	private ActivityController<PhoneHighscoreActivity> open() {
		ActivityController<PhoneHighscoreActivity> controller =
				Robolectric.buildActivity(PhoneHighscoreActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private TextView cell(Activity aActivity, int aTable, int aPlace, int aColumn) {
		TableLayout table = (TableLayout) aActivity.findViewById(aTable);
		// Rows 0 and 1 are headers, place 1 is row 2.
		return (TextView) ((TableRow) table.getChildAt(aPlace + 1)).getChildAt(aColumn);
	}

	/** Rank, player, score (and level) of a place as one text. */
	private String row(Activity aActivity, int aTable, int aPlace) {
		TableRow r = (TableRow) ((TableLayout) aActivity.findViewById(aTable)).getChildAt(aPlace + 1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < r.getChildCount(); i++) {
			sb.append(i == 0 ? "" : " ").append(((TextView) r.getChildAt(i)).getText());
		}
		return sb.toString();
	}

	private void touch(View aView, int aAction) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the point 5,5 lies inside the view.
		aView.dispatchTouchEvent(MotionEvent.obtain(now, now, aAction, 5, 5, 0));
	}

	@Test
	public void showsChallengeAndSurvivalScoresMarksTheLatestAndGoesBack() {
		// The last call, Cid in challenge 1 with type 4, is the latest game. Ann and Bob tie at
		// 500.
		finishGame(6, 2, "Eve", 900, 12);
		finishGame(0, 3, "Dan", 700, 5);
		finishGame(0, 3, "Dee", 650, 5);
		finishGame(0, 3, "Don", 600, 4);
		finishGame(1, 4, "Ann", 500, 5);
		finishGame(1, 4, "Bob", 500, 5);
		finishGame(1, 4, "Cid", 300, 3);

		ActivityController<PhoneHighscoreActivity> controller = open();
		PhoneHighscoreActivity activity = controller.get();

		// The latest game was challenge 2: its tab and level are shown, ties share a rank.
		assertEquals(0, activity.mTabHost.getCurrentTab());
		// Challenge 1 in GameEnvironment is spinner position 1, labelled Challenge 2.
		Spinner spinner = (Spinner) activity.findViewById(R.id.levelSpinner);
		assertEquals(1, spinner.getSelectedItemPosition());
		assertEquals("Challenge 2", spinner.getSelectedItem().toString());
		// The order of the two 500s is not fixed, so a pattern is used. The next place after the
		// tie is 3, not 2.
		assertTrue(row(activity, R.id.highscoreLevel, 1).matches("1 (Ann|Bob) 500"));
		assertTrue(row(activity, R.id.highscoreLevel, 2).matches("1 (Ann|Bob) 500"));
		assertEquals("3 Cid 300", row(activity, R.id.highscoreLevel, 3));
		assertEquals("4 - -", row(activity, R.id.highscoreLevel, 4));
		// Cid's row is the latest entry, at place 3, so its player and score columns are white.
		// Other rows are light gray.
		assertEquals(Color.WHITE, cell(activity, R.id.highscoreLevel, 3, 1).getCurrentTextColor());
		assertEquals(Color.WHITE, cell(activity, R.id.highscoreLevel, 3, 2).getCurrentTextColor());
		assertEquals(Color.LTGRAY, cell(activity, R.id.highscoreLevel, 1, 1).getCurrentTextColor());

		// Survival keeps its own list with the level reached.
		assertEquals("1 Eve 900 12", row(activity, R.id.highscoreSurvival, 1));
		assertEquals("2 - - -", row(activity, R.id.highscoreSurvival, 2));
		assertFalse(Color.WHITE == cell(activity, R.id.highscoreSurvival, 1, 1).getCurrentTextColor());

		// The message comes once, and not again on the next resume.
		assertEquals(1, ShadowToast.shownToastCount());
		// Pausing and resuming runs onResume again, and still no second toast appears.
		assertEquals("New highscore!", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());

		// Choosing challenge 1 reloads the table; the mark of challenge 2 is gone.
		spinner.setSelection(0);
		// Dan, Dee and Don of challenge 1 fill places 1 to 3. Don sits at place 3 as Cid did, yet
		// stays gray: the mark does not carry over to this list.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1 Dan 700", row(activity, R.id.highscoreLevel, 1));
		assertEquals("3 Don 600", row(activity, R.id.highscoreLevel, 3));
		assertEquals(Color.LTGRAY, cell(activity, R.id.highscoreLevel, 3, 1).getCurrentTextColor());
		assertEquals("4 - -", row(activity, R.id.highscoreLevel, 4));

		View back = activity.findViewById(R.id.backButton);
		// A down alone, or a down followed by a cancel, leaves the activity open. Only a down and
		// then an up finishes it.
		touch(back, MotionEvent.ACTION_DOWN);
		assertFalse(activity.isFinishing());
		touch(back, MotionEvent.ACTION_CANCEL);
		assertFalse(activity.isFinishing());
		touch(back, MotionEvent.ACTION_DOWN);
		touch(back, MotionEvent.ACTION_UP);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void survivalGameOpensTheSurvivalTabWithItsEntryMarked() {
		// Fay's 400 ranks second behind Eve. This last game is survival type 2, so tab 1 opens.
		finishGame(6, 2, "Eve", 900, 12);
		finishGame(6, 2, "Fay", 400, 6);

		PhoneHighscoreActivity activity = open().get();

		assertEquals(1, activity.mTabHost.getCurrentTab());
		assertEquals("2 Fay 400 6", row(activity, R.id.highscoreSurvival, 2));
		// Column 3 is the level, and it is also white for the marked entry.
		assertEquals(Color.WHITE, cell(activity, R.id.highscoreSurvival, 2, 3).getCurrentTextColor());
		assertFalse(Color.WHITE == cell(activity, R.id.highscoreSurvival, 1, 1).getCurrentTextColor());
	}
}
