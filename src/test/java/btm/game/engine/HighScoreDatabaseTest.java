/*
 * Checks HighScoreDatabase on the test application: at most ten rows per score type, the position
 * a score would take, the JSON export of unsent phone scores with its token entry and checksum,
 * and online ranks together with the clearing of the online tables. The game tests in this package
 * also use count to read what a finished game stored.
 */
package btm.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The score database rules that the phone and online score lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HighScoreDatabaseTest {

	private static final String PHONE = HighScoreDatabase.TABLE_HIGHSCORE_PHONE;
	private static final String ONLINE = HighScoreDatabase.TABLE_HIGHSCORE_ONLINE;

	private HighScoreDatabase mDb;

	@Before
	public void setUp() {
		mDb = new HighScoreDatabase(RuntimeEnvironment.getApplication());
	}

	/** Adds a score the way a finished game does: open, add, close. */
	private void add(String aTable, int aType, String aPlayer, int aScore, int aLevel) {
		mDb.open();
		mDb.addHighscore(aTable, aType, aPlayer, aScore, aLevel);
		mDb.close();
	}

	/** The rows of a score list; the game tests read what a finished game stored with it too. */
	static int count(String aTable, int aType) {
		HighScoreDatabase db = new HighScoreDatabase(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.getHighscoresForType(aTable, aType);
		int rows = c.getCount();
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void keepsTheTenBestOfATypeAndReadsTheScoreAtAPosition() {
		add(PHONE, 2, "Sue", 5, 4);
		for (int i = 1; i <= 12; i++) {
			add(PHONE, 3, "P" + i, i * 10, 1);
		}

		// Twelve type-3 scores leave ten rows, and the single type-2 row is not touched.
		assertEquals(10, count(PHONE, 3));
		assertEquals(1, count(PHONE, 2));
		// Position 1 is the best score.
		assertEquals(120, mDb.getScoreForPosition(PHONE, 3, 1));
		// 10 and 20 were the two worst and are gone.
		assertEquals(30, mDb.getScoreForPosition(PHONE, 3, 10));
		// A position past the end of the list gives 0.
		assertEquals(0, mDb.getScoreForPosition(PHONE, 3, 11));
	}

	@Test
	public void positionForAScoreRanksTiesBelowAndTopsAboveAll() {
		add(PHONE, 4, "A", 90, 1);
		add(PHONE, 4, "B", 80, 1);
		add(PHONE, 4, "C", 80, 1);
		add(PHONE, 3, "D", 1000, 1);

		// 80 ties with B and C, so it is placed after both at 4; 85 goes between 90 and 80 at 2,
		// and 95 goes on top at 1.
		assertEquals(4, mDb.getPositionForScore(PHONE, 4, 80));
		assertEquals(2, mDb.getPositionForScore(PHONE, 4, 85));
		assertEquals(1, mDb.getPositionForScore(PHONE, 4, 95));
		// Play type 1, level 2 is type 4; any other play type is survival.
		assertEquals(4, mDb.getPositionForScore(PHONE, 1, 2, 80));
		assertEquals(1, mDb.getPositionForScore(PHONE, 0, 2, 80));
	}

	@Test
	public void exportsUnsentScoresWithChecksumUntilMarkedSent() throws Exception {
		// With nothing to send the export is empty, which OnlineHighscoreActivity.uploadHighscores
		// takes as its cue to go straight to loading the top lists.
		assertEquals("", mDb.getJSONHighscores(PHONE, "tok95"));

		add(PHONE, 3, "Ann", 500, 1);
		add(PHONE, 2, "Bob", 120, 7);
		add(ONLINE, 3, "Zed", 999, 1);

		String json = mDb.getJSONHighscores(PHONE, "tok95");
		JSONArray array = new JSONArray(json);
		// Four entries: the token entry, Ann, Bob and the checksum; Zed's online row is left out.
		assertEquals(4, array.length());
		assertEquals("tok95", array.getJSONObject(0).getString("username"));
		assertEquals(1, array.getJSONObject(0).length());

		JSONObject ann = array.getJSONObject(1);
		assertEquals(5, ann.length());
		// Every value is exported as a string.
		assertEquals("3", ann.getString("highscore_type"));
		assertEquals("Ann", ann.getString("player"));
		assertEquals("500", ann.getString("score"));
		assertEquals("1", ann.getString("level"));
		assertEquals("1", ann.getString("country"));
		JSONObject bob = array.getJSONObject(2);
		assertEquals(5, bob.length());
		assertEquals("Bob", bob.getString("player"));
		assertEquals("7", bob.getString("level"));

		// md5("tok95" + (500 + 120)), whose two leading zero digits must be kept.
		assertEquals("00a9fff85f2233d073fb248f58490dd7", array.getJSONObject(3).getString("checksum"));

		// Once the phone scores are marked as sent, the export is empty again.
		mDb.setHighscoreSynced(PHONE);
		assertEquals("", mDb.getJSONHighscores(PHONE, "tok95"));
		mDb.close();
	}

	@Test
	public void onlineRankAndClearingTheOnlineTables() {
		add(PHONE, 3, "Me", 400, 1);
		add(ONLINE, 3, "Top", 900, 1);
		// addRanking is called without open, as OnlineHighscoreActivity calls it.
		mDb.addRanking("Me", 3, 42, 400);

		mDb.open();
		Ranking rank = mDb.getOnlineRank(3);
		assertFalse(rank.isEmpty());
		assertEquals(42, rank.getRanking());
		assertEquals("Me", rank.getPlayerName());
		assertEquals(400, rank.getScore());
		// A type with no stored rank gives an empty Ranking.
		assertTrue(mDb.getOnlineRank(4).isEmpty());
		mDb.close();

		// The clear is called while the database is closed; it removes the online scores and the
		// rank, but the phone rows stay.
		mDb.clearOnlineHighscores();

		assertEquals(0, count(ONLINE, 3));
		assertEquals(1, count(PHONE, 3));
		mDb.open();
		assertTrue(mDb.getOnlineRank(3).isEmpty());
		mDb.close();
	}
}
