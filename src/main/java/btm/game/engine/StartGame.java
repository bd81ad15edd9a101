/*
 * Hosts the game screen as a full-screen activity. onCreate routes the volume keys to the music
 * stream, removes the title bar and inflates the layout. It then hands the status views to
 * GameView, styles them with an asset font, and calls initGameView with the display size. Resume
 * and pause are forwarded to GameView, the back key pauses the game instead of leaving, and
 * launchHighScore opens the high score screen.
 */
package btm.game.engine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import btm.game.core.GameView;
import btm.game.ui.PhoneHighscoreActivity;
import btm.game.ui.R;

public class StartGame extends Activity {

	private GameView mGameView;
	
		
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// route the volume keys to the music stream
		try {
			setVolumeControlStream(
					AudioManager.STREAM_MUSIC);
			
			
		} catch (Exception e) {

		
	
		}

	
		// Window features must be requested before setContentView, so this call comes before the
		// layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.ui_game_view);

		// get the handle to the GameViewClass
		mGameView = (GameView) findViewById(R.id.gameView);
		
		

		// get window manager
		WindowManager wm = getWindowManager();
		// get default display
		Display display = wm.getDefaultDisplay();

		
		mGameView.createStatusBoard(
				(LinearLayout)findViewById(R.id.status_layout),
				(TextView) findViewById(R.id.status_text), 
				(Button)findViewById(R.id.status_button),
				(Button)findViewById(R.id.end_button)			
				);
		
		int[] idsText = { R.id.status_text };
		setFont(idsText, Color.BLACK);
		int[] idsButton = { R.id.status_button, R.id.end_button };
		setFont(idsButton, Color.WHITE);
		
		mGameView.initGameView(this, 
								display.getWidth(),
								display.getHeight());
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		mGameView.onResume();

	}
	
	
	private void setFont(int[] idsText, int aColor) {
		TextView t;
		Typeface font = null;
		
		for (int id : idsText) {
			
			t = (TextView) findViewById(id);
			// create a typeface
			font = Typeface.createFromAsset(getAssets(),
					"fonts/title.ttf");

			t.setTypeface(font);
			t.setTextColor(aColor);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		mGameView.onPause();
		

	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		
		// Handle the back key to pause the game
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			mGameView.pause();
			
			result = true;
		}
		
		return result;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		
	}

	public void launchHighScore() {
		Intent intent = new Intent(this, PhoneHighscoreActivity.class);
        startActivity(intent);
	}
}
