package btm.game.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The kids mode screen: the latest and the best kids score, and the button that starts the kids
 * game. Kids scores are kept here, not in the highscore lists.
 */
public class KidsMode extends BeatTheChimp {

	private static final String LATEST_SCORE = "kids_latest_score";
	private static final String BEST_SCORE = "kids_best_score";

	/**
	 * Shows the kids mode screen, in place of one already open.
	 */
	public static void launchKidsMode(Activity aActivity) {
		Intent intent = new Intent(aActivity, KidsMode.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		aActivity.startActivity(intent);
	}

	/**
	 * Stores the score of the kids game just played; it is also the best one when it beats the
	 * stored best.
	 */
	public static void pushNewScore(Activity aActivity, int aScore) {
		SharedPreferences settings = aActivity.getSharedPreferences("GamePrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(LATEST_SCORE, aScore);
		if (aScore > settings.getInt(BEST_SCORE, -1)) {
			editor.putInt(BEST_SCORE, aScore);
		}
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_kids_mode);
		setupView(R.layout.ui_kids_mode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences settings = getSharedPreferences("GamePrefsFile", MODE_PRIVATE);
		showScore(R.id.kids_latest_score, R.string.latest_score, settings.getInt(LATEST_SCORE, -1));
		showScore(R.id.kidscore, R.string.best_score, settings.getInt(BEST_SCORE, -1));
	}

	private void showScore(int aViewId, int aLabelId, int aScore) {
		String score = (aScore == -1 ? gtext(this, R.string.no_highscore_2) : "" + aScore);
		((TextView) findViewById(aViewId)).setText(gtext(this, aLabelId) + score);
	}
}
