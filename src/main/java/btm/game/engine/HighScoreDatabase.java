/*
 * Stores scores in three SQLite tables built on GameDatabase: phone highscores, online highscores
 * and online rankings, with each row tagged by a highscore_type id. onCreate adds the three tables
 * after the base class's onCreate. onUpgrade drops them and rebuilds them through onCreate, so an
 * upgrade loses every stored score. Play modes map to type ids as survival to 2 and level n to n +
 * 2, the rule shared by getPositionForScore, getScoreForPosition and getHighScoreTypes. Write
 * helpers wrap their SQL in open and close, while getOnlineRank reads mDb directly and so needs
 * the database already open.
 */
package btm.game.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import btm.game.core.GameDatabase;
import btm.game.core.GameEnvironment;

import java.util.HashMap;

public class HighScoreDatabase extends GameDatabase {

	public static final String TABLE_HIGHSCORE_PHONE = "highscore_phone";
	public static final String TABLE_HIGHSCORE_ONLINE = "highscore_online";
	public static final String TABLE_RANKING_ONLINE = "ranking_online";
	
	/**
	 * Type id 2 is survival. Level type ids start at 3 and run one per level, matching the entries
	 * getHighScoreTypes registers.
	 */
	public static final int HIGHSCORE_TYPE_SURVIVAL_ID = 2;
	public static final String HIGHSCORE_TYPE_SURVIVAL = "Survival";
	public static final int HIGHSCORE_TYPE_LEVEL1_ID = 3;
	public static final String HIGHSCORE_TYPE_LEVEL1 = "Level";
	
	private static final String HIGHSCORE_KEY_LEVEL = "level";
	
	/**
	 * Only the phone table carries synced, defaulting to false. Every table's highscore_type
	 * references highscore_type(id), which none of these three statements creates. SQLite does not
	 * enforce the VARCHAR(10) length on player.
	 */
	private static final String CREATE_TABLE_HIGHSCORE_PHONE = "CREATE TABLE " + TABLE_HIGHSCORE_PHONE + 
	" (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	"highscore_type INTEGER NOT NULL CONSTRAINT fk_highscore_type_id REFERENCES highscore_type(id) ON DELETE CASCADE, " +	
	"player VARCHAR(10), " +	
	"score INTEGER NOT NULL, " +
	"level INTEGER DEFAULT 0," +
	"synced BOOLEAN DEFAULT false" +
	")";
	 
	private static final String CREATE_TABLE_HIGHSCORE_ONLINE = "CREATE TABLE " + TABLE_HIGHSCORE_ONLINE + 
	" (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	"highscore_type INTEGER NOT NULL CONSTRAINT fk_highscore_type_id REFERENCES highscore_type(id) ON DELETE CASCADE, " +	
	"player VARCHAR(10), " +	
	"level INTEGER DEFAULT 0," +
	"score INTEGER NOT NULL" +
	")";
	
	/**
	 * Holds ranking rows per type id. getOnlineRank reads only the first row matching a type.
	 */
	private static final String CREATE_TABLE_RANKING_ONLINE = "CREATE TABLE " + TABLE_RANKING_ONLINE +
	" (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	"highscore_type INTEGER NOT NULL CONSTRAINT fk_highscore_type_id REFERENCES highscore_type(id) ON DELETE CASCADE, " +
	"ranking INTEGER DEFAULT 0," +
	"player VARCHAR(10)," +
	"score INTEGER NOT NULL" +
	")";
	
	/**
	 * Schema version handed to GameDatabase; when onUpgrade below runs, it discards all three
	 * score tables.
	 */
	private static final int DATABASE_VERSION = 9;
	
	public HighScoreDatabase(Context aContext) {
		
		super(aContext, DATABASE_VERSION);		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		super.onCreate(db);
		db.execSQL(CREATE_TABLE_HIGHSCORE_PHONE);
		db.execSQL(CREATE_TABLE_HIGHSCORE_ONLINE);
		db.execSQL(CREATE_TABLE_RANKING_ONLINE);	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		super.onUpgrade(db, oldVersion, newVersion);
		Log.w("game_db", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HIGHSCORE_PHONE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HIGHSCORE_ONLINE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RANKING_ONLINE);
		
		// Rebuilds the tables through this class's onCreate, which also calls super.onCreate, so
		// the base setup runs again after the base onUpgrade.
		onCreate(db);
	}
	
	/**
	 * Packs player, score and level into ContentValues and hands them to the base addHighscore
	 * overload, which takes the table and type id separately. The level column is written for
	 * online rows too, since both tables define it.
	 */
	public long addHighscore(String aHighscoreTable, int aHighscoreTypeId, String aPlayer, int aScore, int aLevel) {
		
		ContentValues initialValues = new ContentValues();
	    initialValues.put("player", aPlayer);
	    initialValues.put("score", aScore);
	    initialValues.put(HIGHSCORE_KEY_LEVEL, aLevel);
	    // A phone score waits as 'false', the text that getJSONHighscores selects, until it is sent.
	    if (TABLE_HIGHSCORE_PHONE.equals(aHighscoreTable))
	    	initialValues.put("synced", "false");

	    return addHighscore(aHighscoreTable, aHighscoreTypeId, initialValues);
	}
	
	/**
	 * Opens the database around a single insert and closes it again, so inserting many rankings
	 * costs one open and one close per row.
	 */
	public void addRanking(String name, int aHighScoreTypeId, int rank, int score) {
		
		ContentValues values = new ContentValues();
		values.put("highscore_type", aHighScoreTypeId);
		values.put("ranking", rank);
		values.put("player", name);
		values.put("score", score);
		
		open();
		insertRow(TABLE_RANKING_ONLINE, values);
		close();
	}
	
	public int getPositionForScore(String aHighscoreTable, int aPlayType, int aLevel, int aScore) {
		// Defaults to survival; aLevel matters only in level play.
		int lHighscoreType = HIGHSCORE_TYPE_SURVIVAL_ID;
		// Play type 1 keeps one highscore type per level
		if (aPlayType == GameEnvironment.PLAY_TYPE_LEVEL) {
			// Example: level 4 gives 4 + 3 - 1 = 6, the id getHighScoreTypes stores under
			// "Level4". A level of 0 would give 2, the survival id.
			lHighscoreType = aLevel + HIGHSCORE_TYPE_LEVEL1_ID - 1;	
		}
		
		return getPositionForScore(aHighscoreTable, lHighscoreType, aScore);
	}
	
	public int getScoreForPosition(String aHighscoreTable, int aPlayType, int aLevel, int aPosition) {
		int lHighscoreType = HIGHSCORE_TYPE_SURVIVAL_ID;
		// Play type 1 keeps one highscore type per level
		if (aPlayType == GameEnvironment.PLAY_TYPE_LEVEL) {
			// Same mapping as getPositionForScore, so level 1 becomes type 3 before the position
			// lookup.
			lHighscoreType = aLevel + HIGHSCORE_TYPE_LEVEL1_ID - 1;	
		}
		
		return getScoreForPosition(aHighscoreTable, lHighscoreType, aPosition);
	}
	
	@Override
	public void getHighScoreTypes(HashMap<String, Integer> aHighScoreTypes) {
		
		// Registers seven names: "Survival" maps to 2, and "Level1" to "Level6" map to 3 through
		// 8. String concatenation turns HIGHSCORE_TYPE_LEVEL1 + 1 into "Level1".
		aHighScoreTypes.put(HIGHSCORE_TYPE_SURVIVAL, HIGHSCORE_TYPE_SURVIVAL_ID);		
		aHighScoreTypes.put(HIGHSCORE_TYPE_LEVEL1 + 1, HIGHSCORE_TYPE_LEVEL1_ID);
		aHighScoreTypes.put(HIGHSCORE_TYPE_LEVEL1 + 2, HIGHSCORE_TYPE_LEVEL1_ID + 1);
		aHighScoreTypes.put(HIGHSCORE_TYPE_LEVEL1 + 3, HIGHSCORE_TYPE_LEVEL1_ID + 2);
		aHighScoreTypes.put(HIGHSCORE_TYPE_LEVEL1 + 4, HIGHSCORE_TYPE_LEVEL1_ID + 3);
		aHighScoreTypes.put(HIGHSCORE_TYPE_LEVEL1 + 5, HIGHSCORE_TYPE_LEVEL1_ID + 4);
		aHighScoreTypes.put(HIGHSCORE_TYPE_LEVEL1 + 6, HIGHSCORE_TYPE_LEVEL1_ID + 5);
	}
	
	/**
	 * Drops and recreates only the two online tables, leaving phone scores in place. open must
	 * come first because mDb is used directly.
	 */
	public void clearOnlineHighscores() {
		
		open();
		mDb.execSQL("DROP TABLE IF EXISTS " + TABLE_HIGHSCORE_ONLINE);
		mDb.execSQL("DROP TABLE IF EXISTS " + TABLE_RANKING_ONLINE);
		mDb.execSQL(CREATE_TABLE_HIGHSCORE_ONLINE);
		mDb.execSQL(CREATE_TABLE_RANKING_ONLINE);
		close();
	}
	
	/**
	 * Empties all three tables, online ones included, by dropping and recreating each of them.
	 */
	public void clearPhoneHighscores() {
		
		open();
		mDb.execSQL("DROP TABLE IF EXISTS " + TABLE_HIGHSCORE_PHONE);
		mDb.execSQL("DROP TABLE IF EXISTS " + TABLE_HIGHSCORE_ONLINE);
		mDb.execSQL("DROP TABLE IF EXISTS " + TABLE_RANKING_ONLINE);
		mDb.execSQL(CREATE_TABLE_HIGHSCORE_PHONE);
		mDb.execSQL(CREATE_TABLE_HIGHSCORE_ONLINE);
		mDb.execSQL(CREATE_TABLE_RANKING_ONLINE);
		close();
	}
	
	public Ranking getOnlineRank(int aHighscoreTypeId) {
		 
		// Runs a distinct query filtered by type id; the int id is written straight into the where
		// clause rather than bound as an argument.
		Cursor cur = mDb.query(true, TABLE_RANKING_ONLINE, null, 
				"highscore_type=" + aHighscoreTypeId, 
				null, 
				null, null, null, null);
		
		int columnIndex;
		Ranking lRanking = new Ranking();
		
		// Reads only the first matching row. When no row matches, the Ranking is returned with
		// setIsEmpty(true) and its other fields left unset.
		if (cur.getCount() != 0) {			
			cur.moveToFirst();
			columnIndex = cur.getColumnIndex("ranking");
            lRanking.setRanking(cur.getInt(columnIndex)); 
            
            columnIndex = cur.getColumnIndex("player");
            lRanking.setPlayerName(cur.getString(columnIndex));
            
            columnIndex = cur.getColumnIndex("score");
            lRanking.setScore(cur.getInt(columnIndex));
		}
		else {
			lRanking.setIsEmpty(true);
		}
		
		// The cursor is closed on both the found and the empty path before returning.
		cur.close();		 
		return lRanking;
	}
	
}
