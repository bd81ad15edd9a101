package btm.game.core;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;

/**
 * this class allows saving and restoring game states to the application's file system
 *
 */
public class GameState {

	/**
	 * The values are stored as one "key=value" line each in the private file gamestate.dat. Every
	 * value is read back as a String, whatever its original type.
	 */
	private ContentValues mValues = null;
	
	GameState( ContentValues aValues ){
		mValues = aValues;
	}
	
	public ContentValues getContent(){
		// A null state yields a fresh empty instance, so changes to it are not saved.
		return (mValues == null ? new ContentValues()  : mValues);
	}
	
	public void save(Context aContext) {

		FileOutputStream fos = null;
		try{
			// With no values, the existing file is left untouched.
			if (mValues != null) {
				// save state data
				fos = aContext.openFileOutput("gamestate.dat",
						Context.MODE_PRIVATE);
				OutputStreamWriter writer = new OutputStreamWriter(fos);
				Iterator<Map.Entry<String, Object>> iter;
				for (iter = mValues.valueSet().iterator(); iter.hasNext();) {
					Map.Entry<String, Object> entry = iter.next();
					// A value holding a newline or a key holding '=' will not read back the same.
					writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
				}
				writer.flush();
				writer.close();
				fos.close();
			} 
		} catch (Exception e) {
			// Passed on, so the caller clears a file that may be cut short and reports the failure.
			throw new RuntimeException(e);
		} finally {
			close(fos);
		}
	}

	public static GameState restore(Context aContext) {
		GameState state = null;
		if (hasSavedGameState(aContext)) {
			FileInputStream fis = null;
			try {
				fis = aContext.openFileInput("gamestate.dat");
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader reader = new BufferedReader(isr);

				String line;
				String[] key_value;
				ContentValues values = new ContentValues();

				do {
					line = reader.readLine();
					if (line == null)
						break;
					// split only at the first '=' so values may contain '='
					key_value = line.split("=", 2);
					String key = key_value[0];
					// A line without '=' makes this throw; the catch below then leaves the result
					// null.
					String value = key_value[1];
					values.put(key, value);
				} while (true);

				reader.close();
				isr.close();
				fis.close();

				state = new GameState(values);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close(fis);
			}
		} 
		
		// The result is null when no file exists or reading fails.
		return state;
	}

	/** Closes a file that reading or writing left open when it failed; a second close does nothing. */
	private static void close(Closeable aFile) {
		try {
			if (aFile != null)
				aFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean hasSavedGameState(Context aContext) {
		File f = aContext.getFileStreamPath("gamestate.dat");
		return f.exists();
	}

	public static void clearGameState(Context aContext) {
		aContext.deleteFile("gamestate.dat");
	}
}
