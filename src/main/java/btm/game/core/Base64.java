package btm.game.core;

/**
 * Base64 text of a byte array, as HighScoreLoader sends its upload data. Hands on to the
 * platform's encoder, on one line.
 */
public class Base64 {

	public static String encode(byte[] aData) {
		return android.util.Base64.encodeToString(aData, android.util.Base64.NO_WRAP);
	}
}
