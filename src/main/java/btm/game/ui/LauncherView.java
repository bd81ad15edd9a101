package btm.game.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The start menu of BeatTheChimp, opened without its splash screen.
 */
public class LauncherView extends BeatTheChimp {

	/**
	 * Opens the start menu and closes the calling activity.
	 */
	public static void launchActivity(Activity aActivity) {
		aActivity.startActivity(new Intent(aActivity, LauncherView.class));
		aActivity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BeatTheChimp shows the splash unless it continues a saved game; here the menu replaces it.
		if (findViewById(R.id.splashImage) != null) {
			setContentView(R.layout.ui_start_view);
			setupView(R.layout.ui_start_view);
		}
	}
}
