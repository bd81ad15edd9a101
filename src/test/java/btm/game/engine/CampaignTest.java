/*
 * Plays challenge 1 through the Menu and GamePlay helpers and reads the status board after each
 * step. It checks the score arithmetic of a cleared level, a life lost to a wrong tap and another
 * to the timer, and the phone highscore row written at game over. It also checks that a sprite
 * holding only a blank frame reports no hit.
 */
package btm.game.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import btm.game.core.GameEnvironment;
import btm.game.core.GameSprite;
import btm.game.ui.PhoneHighscoreActivity;
import btm.game.ui.R;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

	/**
	 * Takes the first run of digits after the label, so "Spot score: 300" with the label "Spot
	 * score: " gives 300; a missing label fails with the whole board as the message.
	 */
	private static int number(String aBoard, String aLabel) {
		Matcher m = Pattern.compile(Pattern.quote(aLabel) + "(\\d+)").matcher(aBoard);
		assertTrue(aBoard, m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void aSpriteShowingNoBitmapIsNotHit() {
		GameSprite sprite = new GameSprite();
		sprite.addBlankFrame();
		sprite.setPosition(200, 200);
		assertFalse(sprite.hitTestRadius(10, 10));
	}

	@Test
	public void aCampaignChallengeIsPlayedUntilNoLivesAreLeft() throws Exception {
		// The three taps pick start, new game and campaign 1, and game() builds StartGame from the
		// intent those taps started.
		GamePlay g = new Menu().tap(R.id.start_1, R.id.new_game_1, R.id.campaign_1).game();
		assertTrue(g.board(), g.board().startsWith("Challenge 1, level 1 of 12"));
		g.press(R.id.status_button);
		// A null board means the status layout is hidden, so the level is in play.
		assertNull(g.board());
		g.clearLevel();

		String cleared = g.board();
		// The bonus is read from the board rather than fixed, because it depends on how long
		// clearing took; the window of 3900 to 4000 allows for that.
		int bonus = number(cleared, "Time bonus: ");
		assertTrue(cleared, bonus > 3900 && bonus <= 4000);
		assertEquals(300, number(cleared, "Spot score: "));
		assertEquals(bonus + 300, number(cleared, "Score: "));
		// Score and total are equal here because this is the first level cleared.
		assertEquals(bonus + 300, number(cleared, "Total score: "));

		g.press(R.id.status_button);
		assertTrue(g.board(), g.board().startsWith("Challenge 1, level 2 of 12"));
		g.press(R.id.status_button);
		g.clearLevel();
		g.press(R.id.status_button);
		g.press(R.id.status_button);
		// Level 3 gives 4 seconds: a wrong spot, then the time running out, each cost a life.
		g.tap(2);
		assertEquals("Wrong spot!\nLives left: 2\nScore: " + GameEnvironment.score, g.board());
		g.press(R.id.status_button);
		assertTrue(g.board(), g.board().startsWith("Challenge 1, level 3 of 12"));
		g.press(R.id.status_button);
		// The sleep runs past the 4 seconds, and the frame that follows is the pass in which the
		// timer's end shows on the board.
		Thread.sleep(4100);
		g.frame();
		assertTrue(g.board(), g.board().startsWith("Time is up!\nLives left: 1"));
		g.press(R.id.status_button);
		g.press(R.id.status_button);
		// With one life left, tapping 3 when 1 is due ends the game.
		g.tap(3);
		assertEquals("Game over\nYour score: " + GameEnvironment.score, g.board());

		HighScoreDatabase db = new HighScoreDatabase(g.activity);
		db.open();
		Cursor c = db.getHighscoresForType("highscore_phone", 3);
		assertEquals(1, c.getCount());
		assertEquals("Ann", c.getString(c.getColumnIndex("player")));
		assertEquals(GameEnvironment.score, c.getInt(c.getColumnIndex("score")));
		// The row holds Ann, the profile name that Menu stores, and level 2, the last level
		// cleared.
		assertEquals(2, c.getInt(c.getColumnIndex("level")));
		c.close();
		db.close();

		g.press(R.id.status_button);
		// After game over, the status button closes the game and opens the phone highscores.
		assertTrue(g.activity.isFinishing());
		assertEquals(PhoneHighscoreActivity.class.getName(),
				shadowOf(g.activity).getNextStartedActivity().getComponent().getClassName());
	}
}
