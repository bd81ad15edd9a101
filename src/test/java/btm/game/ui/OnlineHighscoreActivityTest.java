/*
 * Runs OnlineHighscoreActivity against a local HighScoreServer on a free port. setUp starts the
 * server and stores localhost plus its port under SERVER_SETTING, and tearDown stops it. Scores
 * are first written to the phone table of HighScoreDatabase. refreshed then taps refresh and polls
 * the main looper until the button reads refresh again. row, table and rankLine read the resulting
 * TableLayouts. The last test calls HighScoreLoader directly to check which thread its listener's
 * result arrives on.
 */
package btm.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import btm.game.core.HighScoreLoader;
import btm.game.core.HighScoreLoaderListener;
import btm.game.engine.HighScoreDatabase;
import btm.game.engine.Menu;
import stubs.HighScoreServer;

/** The online score lists against the score server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineHighscoreActivityTest {

	/** A name with a quote, a backslash and a slash, which JSON must escape. */
	private static final String BOB = "Bob \"Bo\" \\o/";

	/**
	 * A new server is made for each test, so its tokens and scores start empty every time.
	 */
	private HighScoreServer mServer;
	private Context mContext;
	private SharedPreferences mPrefs;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and getPort reads back the one chosen.
		mServer = new HighScoreServer(0);
		mContext = RuntimeEnvironment.getApplication();
		mPrefs = mContext.getSharedPreferences("GamePrefsFile", 0);
		mPrefs.edit().putString(OnlineHighscoreActivity.SERVER_SETTING, "localhost:" + mServer.getPort()).commit();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void twoPlayersSendTheirScoresOnceAndSeeTopListsAndRanks() throws Exception {
		// Type 2 fills highscoreSurvival, which has a level column. Type 4 shows in highscoreLevel
		// under spinner position 1.
		addScore("Zoë", 2, 500, 7);
		addScore("Zoë", 4, 300, 5);
		OnlineHighscoreActivity a = refreshed(start());
		// Row 2 is the first place, after the two header rows. Its text is rank, player, score and
		// level.
		assertEquals("1,Zoë,500,7", row(a, R.id.highscoreSurvival, 2));
		assertEquals(text(R.string.highscore_online_rank) + "1,Zoë,500", rankLine(a, R.id.highscoreSurvival));
		// The first refresh fetched a token. It is stored with id 1, which the server gives to its
		// first token.
		String zoeToken = mPrefs.getString(text(R.string.client_token), null);
		assertNotNull(zoeToken);
		assertEquals(1, mPrefs.getInt(text(R.string.highscore_id), -1));

		// A second phone: its own player and no token yet. Zoë's sent scores stay on it, marked sent.
		mPrefs.edit().remove(text(R.string.client_token)).remove(text(R.string.highscore_id)).commit();
		// Bob's scores go into the same phone table, next to Zoë's, which are already marked sent.
		addScore(BOB, 2, 800, 9);
		addScore(BOB, 4, 200, 4);
		a = refreshed(start());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNotEquals(zoeToken, mPrefs.getString(text(R.string.client_token), null));
		// The server numbers tokens in the order it hands them out, so this second token gets id
		// 2.
		assertEquals(2, mPrefs.getInt(text(R.string.highscore_id), -1));

		// Both uploads are on the server: Bob's 800 is first, Zoë's 500 second, and an empty place
		// shows dashes.
		assertEquals("1," + BOB + ",800,9", row(a, R.id.highscoreSurvival, 2));
		assertEquals("2,Zoë,500,7", row(a, R.id.highscoreSurvival, 3));
		assertEquals("3,-,-,-", row(a, R.id.highscoreSurvival, 4));
		assertEquals(text(R.string.highscore_online_rank) + "1," + BOB + ",800", rankLine(a, R.id.highscoreSurvival));
		// Neither player has a score under spinner position 0, so the table is empty and the rank
		// line reads highscore_not_ranked.
		select(a, 0);
		assertEquals("1,-,-", row(a, R.id.highscoreLevel, 2));
		assertEquals(text(R.string.highscore_not_ranked), rankLine(a, R.id.highscoreLevel));
		select(a, 1);
		assertEquals("1,Zoë,300", row(a, R.id.highscoreLevel, 2));
		assertEquals("2," + BOB + ",200", row(a, R.id.highscoreLevel, 3));
		assertEquals("3,-,-", row(a, R.id.highscoreLevel, 4));
		// Bob ranks 2 in this list because Zoë's 300 beats his 200.
		assertEquals(text(R.string.highscore_online_rank) + "2," + BOB + ",200", rankLine(a, R.id.highscoreLevel));

		// A second refresh sends nothing again: the lists stay as they are.
		String before = table(a, R.id.highscoreSurvival) + table(a, R.id.highscoreLevel);
		// table covers places 1 to 10 plus the rank line, so a repeated upload would show up as a
		// changed row.
		refreshed(a);
		assertEquals(before, table(a, R.id.highscoreSurvival) + table(a, R.id.highscoreLevel));

		// The settings in the start menu show the stored highscore id.
		BeatTheChimp menu = Robolectric.buildActivity(BeatTheChimp.class).setup().get();
		// A fresh start activity reads the same preferences, so its settings menu shows the id
		// stored by the last token fetch.
		menu.findViewById(R.id.splashImage).performClick();
		Menu.touch(menu.findViewById(R.id.start_4));
		assertEquals("Highscore id: 2", ((TextView) menu.findViewById(R.id.highscore_id)).getText().toString());
	}

	@Test
	public void serverDownShowsMessageAndRefreshWorksAgain() throws Exception {
		// With the server stopped before the first refresh, every request fails to connect.
		mServer.stop();
		OnlineHighscoreActivity a = refreshed(start());
		// A failed refresh shows the online_rank_not_available toast and sets the button back to
		// refresh. It can be pressed again, which gives a second toast.
		assertEquals(text(R.string.online_rank_not_available), ShadowToast.getTextOfLatestToast());
		assertEquals(text(R.string.refresh), button(a).getText().toString());
		refreshed(a);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void theTopListsArriveOnTheListenersHandler() throws Exception {
		// A one-element array lets the anonymous listener hand the thread it ran on back to the
		// test.
		final Thread[] arrived = new Thread[1];
		HighScoreLoader loader = new HighScoreLoader("localhost:" + mServer.getPort(), "numbers", new HighScoreLoaderListener() {
			// new Handler() binds to the looper of the thread that makes it, here the test's main
			// thread, so the finished callback is expected there.
			private final Handler mHandler = new Handler();
			public Handler getHandler() { return mHandler; }
			public void onLoadHighScoreStart() { }
			public void onLoadHighScoreFinished(JSONArray json) { arrived[0] = Thread.currentThread(); }
			public void onLoadError(Exception e, String aAPI) { }
			public void onLoadTokenFinished(JSONArray json) { }
			public void onUploadHighScoreFinished() { }
		});
		loader.startLoadHighScore();
		// After waiting for the loader, idle lets the main looper run what was posted to the
		// handler, and that sets arrived[0].
		loader.waitForCompletion();
		idle();
		assertSame(Looper.getMainLooper().getThread(), arrived[0]);
	}

	private OnlineHighscoreActivity start() {
		return Robolectric.buildActivity(OnlineHighscoreActivity.class).setup().get();
	}

	/** Taps refresh until a refresh starts (the previous loader thread may still be ending), then waits for it. */
	private OnlineHighscoreActivity refreshed(OnlineHighscoreActivity a) throws Exception {
		// One deadline, 10 seconds from now, covers both loops. Each loop fails with its own
		// message when the deadline passes.
		long end = System.currentTimeMillis() + 10000;
		for (Menu.touch(button(a)); !button(a).getText().toString().equals(text(R.string.loading_wait)); Menu.touch(button(a))) {
			assertTrue("refresh did not start", System.currentTimeMillis() < end);
			idle();
		}
		while (!button(a).getText().toString().equals(text(R.string.refresh))) {
			assertTrue("refresh did not end", System.currentTimeMillis() < end);
			idle();
		}
		return a;
	}

	private static void idle() throws InterruptedException {
		// The sleep gives the loader thread time to post its result before the main looper runs
		// whatever is queued.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void select(Activity a, int aPosition) {
		((Spinner) a.findViewById(R.id.levelSpinner)).setSelection(aPosition);
		// setSelection reaches the selection listener through the looper, so the looper is idled
		// before the table is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TextView button(Activity a) {
		return (TextView) a.findViewById(R.id.refreshButton);
	}

	private void addScore(String aPlayer, int aType, int aScore, int aLevel) {
		HighScoreDatabase db = new HighScoreDatabase(mContext);
		db.open();
		db.addHighscore(HighScoreDatabase.TABLE_HIGHSCORE_PHONE, aType, aPlayer, aScore, aLevel);
		db.close();
	}

	private String text(int aId) {
		return mContext.getResources().getString(aId);
	}

	/** The cells of one score row, joined by commas. */
	private static String row(Activity a, int aTable, int aRow) {
		TableRow r = (TableRow) ((TableLayout) a.findViewById(aTable)).getChildAt(aRow);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < r.getChildCount(); i++) {
			s.append(i > 0 ? "," : "").append(((TextView) r.getChildAt(i)).getText());
		}
		return s.toString();
	}

	private static String table(Activity a, int aTable) {
		StringBuilder s = new StringBuilder();
		// Rows 2 to 11 hold the ten places of a list.
		for (int i = 2; i < 12; i++) {
			s.append(row(a, aTable, i)).append(";");
		}
		return s.append(rankLine(a, aTable)).toString();
	}

	private static String rankLine(Activity a, int aTable) {
		// The rank line is the view with id 666 inside the table. Its text sits in a simple_text
		// view.
		View line = a.findViewById(aTable).findViewById(666);
		return ((TextView) line.findViewById(R.id.simple_text)).getText().toString();
	}
}
