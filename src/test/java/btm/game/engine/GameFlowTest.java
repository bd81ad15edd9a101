/*
 * Drives whole games through Menu and GamePlay: unlocking the next challenge, survival moving on
 * by itself, the moving waves of challenge 6, pausing with back, games saved when the activity is
 * destroyed, and scores recorded only once when a finished board is resumed. Later challenges are
 * unlocked by writing the unlock counts to the preferences before the menu opens.
 */
package btm.game.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import btm.game.core.GameEnvironment;
import btm.game.ui.R;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

	/**
	 * This is the same preferences file the app uses; mode 0 is MODE_PRIVATE.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("GamePrefsFile", 0);
	}

	private static String text(int aId) {
		return RuntimeEnvironment.getApplication().getString(aId);
	}

	@Test
	public void winningAChallengeUnlocksTheNextOnce() {
		GamePlay g = new Menu().tap(R.id.start_1, R.id.new_game_1, R.id.campaign_1).game();
		// Each of the 12 levels is opened with the status button, cleared, then closed again.
		for (int level = 0; level < 12; level++) {
			g.press(R.id.status_button);
			g.clearLevel();
			g.press(R.id.status_button);
		}
		assertTrue(g.board(), g.board().startsWith("Well done! Challenge completed!\nTotal score: "));
		assertEquals(1, prefs().getInt(text(R.string.advance_lock), -1));

		Menu menu = new Menu().tap(R.id.start_1, R.id.new_game_1);
		// The next menu shows the unlock toast and enables campaign 2 only.
		assertEquals("Challenge 2 unlocked!", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.activity.findViewById(R.id.campaign_2).isEnabled());
		assertFalse(menu.activity.findViewById(R.id.campaign_3).isEnabled());

		ShadowToast.reset();
		new Menu().tap(R.id.start_1, R.id.new_game_1);
		// The unlock toast is not shown again by a later menu.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void survivalGoesOnByItselfAndLevel666GivesALife() {
		GamePlay g = new Menu().tap(R.id.start_1, R.id.new_game_2).game();
		assertEquals(text(R.string.s1_c1), g.board());
		g.press(R.id.status_button);
		for (int level = 0; level < 10; level++) {
			g.clearLevel();
			// In survival the status button stays hidden after a clear, and a 1600 ms frame later
			// the next level is under way with no board shown.
			assertEquals(View.INVISIBLE, g.activity.findViewById(R.id.status_button).getVisibility());
			g.frame(1600);
			assertEquals(3, g.view.getGameState());
			assertNull(g.board());
		}
		assertEquals(666, g.challenge().getCurrentLevel().getLevelId());
		assertEquals(2, GameEnvironment.lives);
		g.clearLevel();
		assertEquals(3, GameEnvironment.lives);
	}

	@Test
	public void theFinalChallengesFirstWaveClearedBringsTheNext() {
		// An unlock count of 5 enables campaign 6.
		prefs().edit().putInt(text(R.string.levels_unlocked), 5).commit();
		GamePlay g = new Menu().tap(R.id.start_1, R.id.new_game_1, R.id.campaign_6).game();
		assertEquals(text(R.string.c6_c1), g.board());
		g.press(R.id.status_button);
		// Four 500 ms frames move the wave's spots to the points the taps below aim at.
		for (int i = 0; i < 4; i++) {
			g.frame(500);
		}
		// A tap beside the spots costs a second and one spot of the level's score, not a life.
		g.tapAt(10, 10);
		assertEquals(44, g.challenge().getNumberOfSpots());
		assertEquals(3, g.view.getGameState());
		int[][] wave = { { 116, 60 }, { 186, 129 }, { 225, 232 }, { 253, 320 }, { 240, 450 } };
		for (int i = 0; i < wave.length; i++) {
			g.tapAt(wave[i][0], wave[i][1]);
			// Each hit advances the current spot; the fifth hit wraps it to 0, since the next wave
			// begins.
			assertEquals(i == 4 ? 0 : i + 1, g.challenge().getCurrentSpot());
		}
		assertEquals(1, GameEnvironment.lives);
		assertEquals(3, g.view.getGameState());
		// The second wave starts from the launch point and comes in reverse order: 1 lands last.
		assertEquals(65, g.challenge().mSprite[4].getXPosition());
		for (int i = 0; i < 4; i++) {
			g.frame(500);
		}
		// 240,450 was the first wave's fifth landing point; number 1 now lands there, so hitting
		// it makes 1 the current spot.
		g.tapAt(240, 450);
		assertEquals(1, g.challenge().getCurrentSpot());
	}

	@Test
	public void theBackKeyPausesAndTheBoardResumesOrEnds() {
		GamePlay g = new Menu().tap(R.id.start_1, R.id.new_game_1, R.id.campaign_1).game();
		g.press(R.id.status_button);
		g.tap(1);
		// Back returns true because the game consumed it, and the board offers the end button.
		assertTrue(g.back());
		assertEquals(text(R.string.game_view_paused), g.board());
		assertEquals(View.VISIBLE, g.activity.findViewById(R.id.end_button).getVisibility());
		g.press(R.id.status_button);
		assertNull(g.board());
		g.tap(2);
		g.tap(3);
		// Three spots finish this level, and the cleared board starts with "Time: ".
		assertTrue(g.board(), g.board().startsWith("Time: "));

		g.press(R.id.status_button);
		g.press(R.id.status_button);
		g.back();
		// A release at x -20 lies outside the button, so it does not end the game.
		Menu.touch(g.activity.findViewById(R.id.end_button), MotionEvent.ACTION_UP, -20);
		assertFalse(g.activity.isFinishing());
		g.press(R.id.end_button);
		assertTrue(g.activity.isFinishing());
		// Ending from the pause board also removes the saved game.
		assertFalse(GameEnvironment.hasSavedState(g.activity));
	}

	@Test
	public void aLockedLevelPausedAfterItsNumbersHidIsPlayableOnResume() {
		// An unlock count of 4 enables campaign 5.
		prefs().edit().putInt(text(R.string.levels_unlocked), 4).commit();
		GamePlay g = new Menu().tap(R.id.start_1, R.id.new_game_1, R.id.campaign_5).game();
		for (int level = 0; level < 3; level++) {
			g.press(R.id.status_button);
			g.frame(2600);
			g.clearLevel();
			g.press(R.id.status_button);
		}
		g.press(R.id.status_button);
		assertTrue(g.challenge().getCurrentLevel().isLockEnabled());
		g.frame(1600);
		// The 1600 ms frame turns the lock off on the fourth level; after back and resume, its
		// spots can still be cleared.
		assertFalse(g.challenge().getCurrentLevel().isLocked());
		g.back();
		g.press(R.id.status_button);
		g.clearLevel();
		assertTrue(g.board(), g.board().startsWith("Time: "));
	}

	@Test
	public void aGameLeftRunningContinuesPausedAtTheNextStart() {
		GamePlay g = new Menu().tap(R.id.start_1, R.id.new_game_1, R.id.campaign_1).game();
		g.press(R.id.status_button);
		g.clearLevel();
		int score = GameEnvironment.score;
		g.press(R.id.status_button);
		g.press(R.id.status_button);
		g.tap(1);
		// Pausing, stopping and destroying the activity, as leaving the app does, keeps the game's
		// saved state.
		g.controller.pause().stop().destroy();
		assertTrue(GameEnvironment.hasSavedState(g.activity));

		// No menu taps are needed, because a saved game starts StartGame on its own, paused.
		GamePlay again = new Menu().game();
		assertEquals(text(R.string.game_view_paused), again.board());
		again.press(R.id.status_button);
		assertNull(again.board());
		assertEquals(1, GameEnvironment.level);
		assertEquals(score, GameEnvironment.score);
		again.tap(2);
		again.tap(3);
		again.tap(4);
		assertTrue(again.board(), again.board().startsWith("Time: "));
		// Finishing the resumed level clears the saved state.
		assertFalse(GameEnvironment.hasSavedState(again.activity));
	}

	@Test
	public void aWrongSpotTappedAsTheGamePausesCostsItsLife() {
		GamePlay g = new Menu().tap(R.id.start_1, R.id.new_game_1, R.id.campaign_1).game();
		g.press(R.id.status_button);
		g.frame();
		// The touch below is sent without idling the main looper, so back arrives before the tap
		// has been handled.
		Challenge.Spot spot = g.spot(2);
		// The tap's state change is still waiting for the main thread when back pauses.
		g.view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				spot.mSprite.getXPosition(), spot.mSprite.getYPosition(), 0));
		g.back();
		g.press(R.id.status_button);
		// Number 2 was tapped while 1 was due, and that costs a life once the game resumes.
		assertEquals("Wrong spot!\nLives left: 2\nScore: 0", g.board());
	}

	/** Back pauses the game, then the player leaves the app and starts it again. */
	private static GamePlay backLeaveAndComeBack(GamePlay aGame) {
		aGame.back();
		aGame.controller.pause().stop().destroy();
		GamePlay again = new Menu().game();
		assertEquals(text(R.string.game_view_paused), again.board());
		again.press(R.id.status_button);
		return again;
	}

	@Test
	public void aGamePausedBeforeLeavingContinuesWithItsSpots() {
		GamePlay g = new Menu().tap(R.id.start_1, R.id.new_game_1, R.id.campaign_1).game();
		g.press(R.id.status_button);
		g.tap(1);
		// The restored game remembers that spot 1 was hit, so 2 and 3 finish the level.
		g = backLeaveAndComeBack(g);
		g.tap(2);
		g.tap(3);
		assertTrue(g.board(), g.board().startsWith("Time: "));

		prefs().edit().putInt(text(R.string.levels_unlocked), 5).commit();
		g = new Menu().tap(R.id.start_1, R.id.new_game_1, R.id.campaign_6).game();
		g.press(R.id.status_button);
		for (int i = 0; i < 4; i++) {
			g.frame(500);
		}
		g.tapAt(116, 60);
		g = backLeaveAndComeBack(g);
		// The restored wave moves on for 100 ms before spot 2 is tapped at its landing point.
		g.frame(100);
		g.tapAt(186, 129);
		assertEquals(2, g.challenge().getCurrentSpot());
		assertEquals(3, g.view.getGameState());
	}

	@Test
	public void resumingTheLastBoardsRecordsTheScoreOnce() {
		GamePlay g = new Menu().tap(R.id.start_1, R.id.new_game_2).game();
		g.press(R.id.status_button);
		g.clearLevel();
		g.frame(1600);
		// Each round taps the wrong spot, then closes and reopens the board; after two rounds the
		// game is over.
		for (int life = 0; life < 2; life++) {
			g.tap(2);
			g.press(R.id.status_button);
			g.press(R.id.status_button);
		}
		String board = g.board();
		assertTrue(board, board.startsWith(text(R.string.game_over)));
		g.back();
		g.press(R.id.status_button);
		assertEquals(board, g.board());
		// Resuming the game-over board shows it unchanged and adds no second survival row.
		assertEquals(1, HighScoreDatabaseTest.count(HighScoreDatabase.TABLE_HIGHSCORE_PHONE, HighScoreDatabase.HIGHSCORE_TYPE_SURVIVAL_ID));

		g = new Menu().tap(R.id.start_1, R.id.new_game_1, R.id.campaign_1).game();
		for (int level = 0; level < 12; level++) {
			g.press(R.id.status_button);
			g.clearLevel();
			g.press(R.id.status_button);
		}
		board = g.board();
		assertTrue(board, board.startsWith("Well done! Challenge completed!"));
		g.back();
		g.press(R.id.status_button);
		assertEquals(board, g.board());
		// Likewise, the completed challenge is stored once in the challenge 1 list.
		assertEquals(1, HighScoreDatabaseTest.count(HighScoreDatabase.TABLE_HIGHSCORE_PHONE, HighScoreDatabase.HIGHSCORE_TYPE_LEVEL1_ID));
	}
}
