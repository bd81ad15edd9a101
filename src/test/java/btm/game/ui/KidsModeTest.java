/*
 * Checks kids mode: the screen reached from the menu, the end of a kids game returning to it with
 * the latest and best scores, and kids scores staying out of the phone highscore table. The
 * best-score rule is also checked by calling pushNewScore directly.
 */
package btm.game.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import btm.game.core.GameEnvironment;
import btm.game.engine.GamePlay;
import btm.game.engine.HighScoreDatabase;
import btm.game.engine.Menu;
import btm.game.engine.StartGame;

@RunWith(RobolectricTestRunner.class)
public class KidsModeTest {

	/**
	 * Builds KidsMode from whatever intent the given activity started last.
	 */
	private static KidsMode open(Activity aFrom) {
		return Robolectric.buildActivity(KidsMode.class, shadowOf(aFrom).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity aActivity, int aId) {
		return ((TextView) aActivity.findViewById(aId)).getText().toString();
	}

	private static Intent start(KidsMode aKids) {
		Menu.touch(aKids.findViewById(R.id.start_kids_mode));
		return shadowOf(aKids).getNextStartedActivity();
	}

	@Test
	public void aKidsGameEndsOnTheKidsScreenWithItsScore() {
		KidsMode kids = open(new Menu().tap(R.id.start_1, R.id.new_game_kids_mode).activity);
		// Without stored scores, both lines show the no-score text in place of -1.
		assertEquals("Latest score: No score yet", text(kids, R.id.kids_latest_score));
		assertEquals("Best score: No score yet", text(kids, R.id.kidscore));

		GamePlay g = new GamePlay(start(kids));
		g.press(R.id.status_button);
		g.clearLevel();
		int score = GameEnvironment.score;
		g.press(R.id.status_button);
		g.press(R.id.status_button);
		g.tap(2);
		g.press(R.id.status_button);
		g.press(R.id.status_button);
		g.tap(2);
		// Two wrong taps end this kids game, and the status button then closes it.
		g.press(R.id.status_button);
		assertTrue(g.activity.isFinishing());

		kids = open(g.activity);
		assertEquals("Latest score: " + score, text(kids, R.id.kids_latest_score));
		assertEquals("Best score: " + score, text(kids, R.id.kidscore));
		Cursor c = new HighScoreDatabase(kids).getReadableDatabase().rawQuery("SELECT * FROM highscore_phone", null);
		// The finished kids game left no row in highscore_phone.
		assertEquals(0, c.getCount());
		c.close();

		Intent next = start(kids);
		assertEquals(StartGame.class.getName(), next.getComponent().getClassName());
		// The start button's id is kept as the selected game.
		assertEquals(R.id.start_kids_mode, GameEnvironment.selectedGame);
	}

	@Test
	public void theBestKidsScoreStaysUntilAScoreBeatsIt() {
		// A plain activity is enough, because pushNewScore only needs its shared preferences.
		Activity a = Robolectric.buildActivity(Activity.class).get();
		KidsMode.pushNewScore(a, 500);
		// 300 becomes the latest score but not the best, since it does not beat 500; 700 does.
		KidsMode.pushNewScore(a, 300);
		KidsMode kids = Robolectric.buildActivity(KidsMode.class).setup().get();
		assertEquals("Latest score: 300", text(kids, R.id.kids_latest_score));
		assertEquals("Best score: 500", text(kids, R.id.kidscore));
		KidsMode.pushNewScore(a, 700);
		kids = Robolectric.buildActivity(KidsMode.class).setup().get();
		assertEquals("Best score: 700", text(kids, R.id.kidscore));
	}
}
