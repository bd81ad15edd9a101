package btm.game.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 
 * The game database class supports CRUD operations for basic highscores.
 *
 */

public abstract class GameDatabase extends SQLiteOpenHelper {
	
	protected static String[] excludeColumnList = { GameDatabase.KEY_ROWID, "synced" }; 
	protected static final String DATABASE_NAME = "game_db";
	protected static final String CREATE_TABLE_HIGHSCORE_TYPE = "CREATE TABLE highscore_type (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(10))";
	private static final int SETTINGS_DELETE_ABOVE_RANK = 10;
	private static final String INSERT_HIGHSCORE_TYPES = "INSERT INTO highscore_type(id, name) VALUES(%d, '%s')";
	
	/* private db constants */
	private static final String KEY_ROWID = "id";
	
	protected static final String GAME_DB_HIGHSCORE_KEY_PLAYER = "player";
	protected static final String GAME_DB_HIGHSCORE_KEY_HIGHSCORE_TYPE = "highscore_type";
	protected static final String GAME_DB_HIGHSCORE_KEY_SCORE= "score";
	
	protected SQLiteDatabase mDb;
	
	/**
	 * Constructor for the database / database helper class
	 */	
	public GameDatabase(Context aContext, int aDataBaseVersion)
	{
		super(aContext, DATABASE_NAME, null, aDataBaseVersion);
	}
	
	/**
	 * Version of constructor above with custom database name. 
	 */	
	public GameDatabase(Context aContext, String aDataBaseName, int aDataBaseVersion)
	{
		super(aContext, aDataBaseName, null, aDataBaseVersion);
	}

	/**
	 * On creating the database we create the highscore type table and fill it
	 * with the highscore types of the derived class.
	 */	
	@Override
	public void onCreate(SQLiteDatabase aDb) {
		aDb.execSQL(CREATE_TABLE_HIGHSCORE_TYPE);
		
		createHighScoreTypes(aDb);		
	}

	/**
	 * Helper method for adding a highscore to the specified table and highscore type.
	 * It tries to delete any entries above a certain rank after adding to always keep 
	 * the list to a certain length. Currently set to 10 highscores. Each subclass
	 * will generate its own highscore types.
	 * 
	 * @param aHighscoreTable
	 *            - the name of the table where the highscore should be inserted
	 * @param aHighscoreTypeId
	 *            - the id of the highscore list to insert the highscore to
	 * @param aValues
	 *            - dynamic columns to highscore table except highscore type.
	 *            Note that several columns are mandatory for the <br/> derived class.
	 * @return - the overall id identifying the highscore entry according to all
	 *         highscores
	 */	
	public long addHighscore(String aHighscoreTable, int aHighscoreTypeId, ContentValues aValues) {

		// Overwrites any type already in aValues, and the caller's ContentValues keeps the added
		// key afterwards.
		aValues.put(GAME_DB_HIGHSCORE_KEY_HIGHSCORE_TYPE, aHighscoreTypeId);
		// Trimming runs after the insert so the new row competes for a place. A score that ranks
		// 11th is inserted and removed at once, but its id is still returned.
		long id = insertRow(aHighscoreTable, aValues);
		deleteHighscoresAboveRank(aHighscoreTable, aHighscoreTypeId, SETTINGS_DELETE_ABOVE_RANK);
		
		return id;
	}

	/**
	 * Helper method for deleting all highscores above a specific rank.
	 * 
	 * @param aHighscoreTable - the name of the table where the highscore should be deleted
	 * @param aHighscoreTypeId - the table to delete from
	 * @param aAboveRank - delete from above this rank
	 */
	public void deleteHighscoresAboveRank(String aHighscoreTable, int aHighscoreTypeId, int aAboveRank) {
		
		// mDb must already be open; this method, addHighscore and getHighscoresForType never call
		// open() themselves.
		Cursor cursor = mDb.query(true, aHighscoreTable, new String[] { KEY_ROWID }, GAME_DB_HIGHSCORE_KEY_HIGHSCORE_TYPE + "=" + aHighscoreTypeId 
				, null, null, null, GAME_DB_HIGHSCORE_KEY_SCORE + " DESC", null);
		
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		// we will start at aAboveRank and delete until last row reached.
		if (cursor.getCount() > aAboveRank) {
			// Position aAboveRank-1 is the last kept row, so moveToNext starts deleting at index
			// aAboveRank. With 12 rows and aAboveRank 10, indexes 10 and 11 (ranks 11 and 12) are
			// deleted.
			cursor.moveToPosition(aAboveRank-1);
			while(cursor.moveToNext()) {
				deleteHighscore(aHighscoreTable, cursor.getInt(0));
			}			
		}

		cursor.close();
	}
		
	
	/**
	 * On upgrading (new version) the only relevant table to delete is the highscore type table.
	 * This table is deleted. The rest of the tables must be deleted in the derived class.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase aDb, int oldVersion, int newVersion) {
		// Only highscore_type is dropped here; subclass tables are dropped by the subclass.
		aDb.execSQL("DROP TABLE IF EXISTS highscore_type");
	}
	
	/**
	 * Open this database for reading or writing. It will check status of the database if it is
	 * already opened or not. Opening is done by acquiring writable database. 
	 */
	public void open() throws SQLException {
		// getWritableDatabase may run onCreate or onUpgrade on first access or after a version
		// change.
		if (mDb == null || !mDb.isOpen())
			mDb = getWritableDatabase();
	}
	
	/**
	 * Closes this database if it is not already closed
	 */
	@Override
	public void close() {
		if (mDb != null && mDb.isOpen())
			super.close();
	}

	/**
	 * Generic method for inserting a row into a table
	 * 
	 * @param aTable
	 *            - name of table to insert row to
	 * @param aRowValues
	 *            - the values that should be inserted
	 * @return the new row's id
	 */	
	protected long insertRow(String aTable, ContentValues aRowValues) {
		return mDb.insert(aTable, null, aRowValues);
	}
	
	/**
	 * Generic method for deleting a row in a table matching a certain id
	 * 
	 * @param aTable
	 *            - name of table to delete the row from
	 * @param aRowId
	 *            - row id in table
	 * @return - true if deletion was successful
	 */		
	protected boolean deleteRow(String aTable, long aRowId) {
		return mDb.delete(aTable, KEY_ROWID + "=" + aRowId, null) > 0;
	}
	
	/**
	 * Generic method for updating a row in a table matching a certain id
	 * 
	 * @param aTable
	 *            - name of table to update the row in
	 * @param aRowValues
	 *            - values to update
	 * @param aRowId
	 *            - row id in table
	 * @return - true if the update was successful
	 */	
	protected boolean updateRow(String aTable, ContentValues aRowValues, long aRowId) {
		return mDb.update(aTable, aRowValues, KEY_ROWID + "=" + aRowId, null) > 0;
	}
	
	/**
	 * Helper method for deleting a specific highscore entry in the specified table
	 * 
	 * @param aHighscoreTable
	 *            - name of the table where the highscore is found
	 * @param aRowId
	 *            - the id of the row
	 * @return - true if found and deletion was successful, false otherwise
	 */
	public boolean deleteHighscore(String aHighscoreTable, long aRowId) {
		return deleteRow(aHighscoreTable, aRowId);
	}

	/**
	 * Helper method for getting a cursor to all highscores of a specific type in the specified highscore table.
	 * 
	 * @param aHighscoreTable
	 *            - the name of the table to listhighscores from
	 * @param aHighscoreTypeId
	 *            - the highscore type
	 * @return - a cursor which can be used to fetch highscores of the specified type
	 */	
	public Cursor getHighscoresForType(String aHighscoreTable, int aHighscoreTypeId) {
	
		Cursor cursor = mDb.query(true, aHighscoreTable, null, GAME_DB_HIGHSCORE_KEY_HIGHSCORE_TYPE + "=" + aHighscoreTypeId
				, null, null, null, GAME_DB_HIGHSCORE_KEY_SCORE + " DESC", null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}
	
	/**
	 * Helper method for caluclating the position of a given score within the specified highscore list.
	 * 
	 * @param aHighscoreTable
	 *            - the name of the table to list highscores from
	 * @param aHighscoreTypeId
	 *            - the highscore type
	 * @param aScore
	 *            - the score to check
	 * @return - the position of the highscore in the highscore list if the score is
	 *         greater than the score at the last row
	 */	
	public int getPositionForScore(String aHighscoreTable, int aHighscoreTypeId, int aScore) {
		Cursor cursor;
		
		// Opens and closes the database itself, so mDb is closed again when this returns.
		open();
		cursor = mDb.query(
				true, 
				aHighscoreTable, 
				new String[] { KEY_ROWID, GAME_DB_HIGHSCORE_KEY_HIGHSCORE_TYPE, GAME_DB_HIGHSCORE_KEY_SCORE}, 
				GAME_DB_HIGHSCORE_KEY_HIGHSCORE_TYPE + "=" + aHighscoreTypeId + " AND " + GAME_DB_HIGHSCORE_KEY_SCORE + " >= " + aScore, 
				null, 
				null, 
				null, 
				GAME_DB_HIGHSCORE_KEY_SCORE + " DESC", 
				null);
		
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		// Ties rank below existing entries. With scores 90, 80 and 80, a score of 80 matches 3
		// rows and gets position 4. A score higher than all others matches 0 rows and gets
		// position 1.
		int position = cursor.getCount()+1; // +1 since if all records equal the position should be the last
		cursor.close();
		close();
		
		return position;
	}

	// Builds a JSON array of all unsynced highscores:
	//    first element  - {"username":"<client token>"}
	//    then one object per highscore row (excluded columns left out) with "country":"1"
	//    last element   - {"checksum":"<md5 of client token + sum of scores>"}
	// Returns an empty string if there is nothing to sync.
	public String getJSONHighscores(String aHighscoreTable, String aClientToken) {
	    Cursor cursor;
	    int columnCount;
		int scores = 0;

        open();
		// The synced column is compared as text, so rows count as unsynced only when they were
		// stored with the string 'false'.
		cursor = mDb.query(true, aHighscoreTable, null, "synced='false'", null, null, null, GAME_DB_HIGHSCORE_KEY_SCORE + " DESC", null);
		
		if (cursor != null) {
			cursor.moveToFirst();
		}

		int rows = cursor.getCount();
		if (rows == 0) {
			cursor.close();
			close();
			return "";
		}
		
		StringBuilder json = new StringBuilder();
		json.append("[");		
		json.append("{\"username\":" + JSONObject.quote(aClientToken) + "},");

		StringBuilder data = null;			
		for (int i=0; i < rows; i++) {
			columnCount = cursor.getColumnCount();
			data = new StringBuilder();
			data.append("{");
			
			for (int c=0; c < columnCount; c++) {
				String column = cursor.getColumnName(c);
				String value = cursor.getString(c);
				
				if (addColumnToString(data, column, value)) {
					if (c < columnCount-2) {
						data.append(",");
					}
				}

				if (column.equals("score")) {
					// Only scores of the rows sent here go into the checksum sum.
					scores += cursor.getInt(c);
				}
			}
			data.append(",\"country\":\"" +  "1" + "\"");  // country is always sent as 1
			data.append("},");
			
			json.append(data);
			cursor.moveToNext();
		}
		
		cursor.close();
		close(); 

		// create a MD5 checksum token that the server will calculate also, username + scores
		String checksum = calcSum( aClientToken + scores );
		json.append( "{\"checksum\":\"" + checksum + "\"}");
		json.append("]");
		
		return json.toString();
	}

	private boolean addColumnToString(StringBuilder aSb, String column,	String value) {
		boolean addedColumn = false;
		
		// check for excluded columns
		int excludes = excludeColumnList.length;
		boolean excluded = false;
		for (int i=0; i < excludes && excluded == false; i++) {
			if (column.equals(excludeColumnList[i])) {
				excluded = true;
			}
		}
		
		if (excluded == false) {
			// Names and values are written as JSON strings, their quotes and backslashes escaped.
			aSb.append(JSONObject.quote(column) + ":" + JSONObject.quote(value));
			addedColumn = true;
		}
		
		return addedColumn;
	}
	
	private String calcSum(String aDigestString) {

		StringBuffer sb = new StringBuffer();

		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(aDigestString.getBytes(), 0, aDigestString.length());
			// BigInteger drops leading zero digits, so a digest can print shorter than 32 hex
			// chars.
			sb.append(new BigInteger(1 , m.digest()).toString(16));
		}
		catch (NoSuchAlgorithmException nsae){
			nsae.printStackTrace();
		}

		int digestLen = sb.length();

		// Left-pads to 32 hex digits, the full length of a 16-byte MD5 digest. On
		// NoSuchAlgorithmException this yields 32 zeros.
		while (digestLen < 32) {
			sb.insert(0, "0");
			digestLen++;
		}

		return sb.toString();			
	}
	
	/**
	 * Helper method for creating all highscore types. This happens on creating the database.
	 * @param aDb
	 *            - the database to create highscore-types in.
	 */
	private void createHighScoreTypes(SQLiteDatabase aDb) {
		// Keys are type names and values are ids. HashMap order is unspecified, but ids come from
		// the map, so insert order does not affect them.
		HashMap<String, Integer> highScoreTypes = new HashMap<String, Integer>();
		getHighScoreTypes(highScoreTypes);
		
		Iterator<String> iterator = highScoreTypes.keySet().iterator();
		
		while (iterator.hasNext()) {
			String key = iterator.next();
			
			// The name is placed inside single quotes unchanged, and a duplicate id would violate
			// the primary key.
			String sql = String.format(INSERT_HIGHSCORE_TYPES, highScoreTypes.get(key), key);
			aDb.execSQL(sql);		
		}
	}
	
	/**
	 * Main method for setting up all highscore types for a specific game
	 * @param aHighScoreTypes
	 *            - a hash map that should contain id as integer and a short description of the highscore type
	 */
	public abstract void getHighScoreTypes(HashMap<String, Integer> aHighScoreTypes);

	/**
	 * Helper method for getting the highscore score for a specific position in the specified highscore table.
	 * 
	 * @param aHighscoreTable
	 *            - the name of the table to retrieve data from.
	 * @param aHighscoreTypeId
	 *            - the highscore type.
	 * @param aPosition
	 *            - the position to get score for. 
	 * @return the score at the given position or 0 if no score item exists at this position 
	 */
	public int getScoreForPosition(String aHighscoreTable, int aHighscoreTypeId, int aPosition) {
		int score = 0;
		
		open();
		Cursor cursor = getHighscoresForType(aHighscoreTable, aHighscoreTypeId);
		
		if (cursor != null) {
			int rows = cursor.getCount();
			
			if (rows >= aPosition) {
				cursor.moveToPosition(aPosition-1);
				// Index 3 assumes the subclass table's fourth column holds the score. aPosition is
				// 1-based.
				score = Integer.parseInt(cursor.getString(3));
			}
			
			cursor.close();
		}		

		close();
		return score;		
	}

	/**
	 * set the current highscore table as "synced".  It won't be sent  again to the server later.
	 * @param aHighscoreTable
	 */
	public void setHighscoreSynced(String aHighscoreTable) {
		ContentValues values;		
		open();
		
		try {
			values = new ContentValues();
			values.put("synced", "true"); // Synced to server
			// The null where clause marks every row of the table, for all highscore types, as
			// synced.
			mDb.update(aHighscoreTable, values, null, null);
			
		} catch (Exception e){
			e.printStackTrace();
		}
		
		close();		
	}
}
