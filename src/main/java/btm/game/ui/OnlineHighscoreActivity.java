package btm.game.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import btm.game.core.GameEnvironment;
import btm.game.core.HighScoreLoader;
import btm.game.core.HighScoreLoaderListener;
import btm.game.engine.HighScoreDatabase;

/**
 * The online highscores: the phone score view over the online table. Refresh gets a client token
 * when none is stored, sends the phone scores not sent yet, then fetches the top lists and the
 * player's ranks, one request at a time.
 */
public class OnlineHighscoreActivity extends PhoneHighscoreActivity implements HighScoreLoaderListener {

	/** Preference that points at the score server; it defaults to this machine. */
	public static final String SERVER_SETTING = "highscore_server";
	private static final String DEFAULT_SERVER = "localhost:8080";
	private static final String GAME_KEY = "numbers";

	private HighScoreLoader mLoader;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		SharedPreferences settings = getSharedPreferences("GamePrefsFile", MODE_PRIVATE);
		mLoader = new HighScoreLoader(settings.getString(SERVER_SETTING, DEFAULT_SERVER), GAME_KEY, this);
		mLoader.setClientToken(getClientToken());

		Button refresh = (Button) findViewById(R.id.refreshButton);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnTouchListener(this);
		loadHighscore(HighScoreDatabase.TABLE_HIGHSCORE_ONLINE);
	}

	@Override
	public boolean onTouch(View aView, MotionEvent aEvent) {
		boolean result = super.onTouch(aView, aEvent);
		if (aView.getId() == R.id.refreshButton && GameEnvironment.isRelease(aView, aEvent)) {
			startRefresh();
			result = true;
		}
		return result;
	}

	@Override
	public void onItemSelected(AdapterView<?> aAdapterView, View aView, int aPosition, long aId) {
		loadLevelHighscore(HighScoreDatabase.TABLE_HIGHSCORE_ONLINE, aPosition + 1);
	}

	private void startRefresh() {
		if (mLoader.isLoading()) {
			return;
		}
		Button b = (Button) findViewById(R.id.refreshButton);
		b.setTextColor(Color.GRAY);
		b.setText(getResources().getString(R.string.loading_wait));
		if (getClientToken() == null) {
			mLoader.startLoadToken();
		} else {
			uploadHighscores();
		}
	}

	private String getClientToken() {
		return getSharedPreferences("GamePrefsFile", MODE_PRIVATE).getString(
				getResources().getString(R.string.client_token), null);
	}

	/** Sends the phone scores not sent yet, or goes on to the top lists when there are none. */
	private void uploadHighscores() {
		String data = mScoreDatabase.getJSONHighscores(HighScoreDatabase.TABLE_HIGHSCORE_PHONE, getClientToken());
		if (data.length() > 0) {
			mLoader.startHighScoreUpload(data);
		} else {
			mLoader.startLoadHighScore();
		}
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void onLoadHighScoreStart() {
	}

	/** Runs on the handler's thread: the online tables are replaced, then the view refreshed. */
	public void onLoadHighScoreFinished(JSONArray json) {
		HighScoreDatabase db = new HighScoreDatabase(this);
		db.clearOnlineHighscores();
		try {
			for (int i = 0; i < json.length(); i++) {
				JSONObject o = json.getJSONObject(i);
				int type = o.getInt("highscore_type");
				if (o.has("ranking")) {
					db.addRanking(o.getString("player"), type, o.getInt("ranking"), o.getInt("score"));
				} else {
					db.open();
					db.addHighscore(HighScoreDatabase.TABLE_HIGHSCORE_ONLINE, type, o.getString("player"),
							o.getInt("score"), o.getInt("level"));
					db.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		refresh(HighScoreDatabase.TABLE_HIGHSCORE_ONLINE,
				((Spinner) findViewById(R.id.levelSpinner)).getSelectedItemPosition());
	}

	public void onLoadError(Exception e, String aAPI) {
		Toast.makeText(this, getResources().getString(R.string.online_rank_not_available), Toast.LENGTH_LONG).show();
		refresh(HighScoreDatabase.TABLE_HIGHSCORE_ONLINE,
				((Spinner) findViewById(R.id.levelSpinner)).getSelectedItemPosition());
	}

	/** Keeps the new client token and highscore id, then goes on with the upload. */
	public void onLoadTokenFinished(JSONArray json) {
		try {
			JSONObject o = json.getJSONObject(0);
			SharedPreferences.Editor editor = getSharedPreferences("GamePrefsFile", MODE_PRIVATE).edit();
			editor.putString(getResources().getString(R.string.client_token), o.getString("token"));
			editor.putInt(getResources().getString(R.string.highscore_id), o.getInt("id"));
			editor.commit();
			mLoader.setClientToken(o.getString("token"));
		} catch (Exception e) {
			onLoadError(e, HighScoreLoader.GET_TOKEN_API);
			return;
		}
		mLoader.waitForCompletion();
		uploadHighscores();
	}

	public void onUploadHighScoreFinished() {
		mScoreDatabase.setHighscoreSynced(HighScoreDatabase.TABLE_HIGHSCORE_PHONE);
		mLoader.waitForCompletion();
		mLoader.startLoadHighScore();
	}
}
