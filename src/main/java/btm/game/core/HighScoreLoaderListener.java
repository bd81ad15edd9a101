package btm.game.core;

import android.os.Handler;

import org.json.JSONArray;

//Interface for different state of downloading high score from remote server
public interface HighScoreLoaderListener {
	/**
	 * HighScoreLoader posts errors, top high scores, token results and upload completion to this
	 * handler.
	 */
	Handler getHandler();
	void onLoadHighScoreStart();
	void onLoadHighScoreFinished(JSONArray json);
	void onLoadError(Exception e, String aAPI);
	void onLoadTokenFinished(JSONArray json);
	void onUploadHighScoreFinished();
}
