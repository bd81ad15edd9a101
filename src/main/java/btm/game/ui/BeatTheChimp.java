/*
 * Runs the game's menu screens inside one activity by swapping layouts with setContentView and
 * then calling setupView, which wires that layout's buttons and fonts and fills in stored values.
 * Touches on menu buttons go through onTouch, which picks the next layout, opens the profile
 * dialog or starts another activity. Settings checkboxes go through onClick and the volume bar
 * through onProgressChanged; each writes to the private "GamePrefsFile" preferences and pushes the
 * value into GameResourceManager. mCurrentLayoutView remembers the last layout set up, so the back
 * key can step back one screen. Settings and sounds are reloaded on each resume, and the sounds
 * are released on destroy.
 */
package btm.game.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import btm.game.core.GameEnvironment;
import btm.game.core.GameResourceManager;

/**
 * Main UI activity, schedule everything
 */
public class BeatTheChimp extends Activity implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Id passed to showDialog by the start_1 and start_3 buttons and matched in onCreateDialog.
	 */
	public static final int DIALOG_CHANGE_PROFILE = 1;
	/**
	 * Last layout passed to the instance setupView, read by onKeyDown to pick the back target. It
	 * stays 0 on the splash screen because that path never calls setupView, so back falls through
	 * to the default handling there.
	 */
	private int mCurrentLayoutView = 0;
	/**
	 * Cached copy of the "askprofile" preference; when true, start_1 shows the name dialog even if
	 * a name is stored. It is re-read from preferences in onCreate and in several touch branches,
	 * so the false set by start_3 lasts only until the next re-read.
	 */
	private boolean mAskForProfileName = false;

	/**
	 * Gets a resource text form the activity resources
	 */
	public static String gtext(Activity a, int resourceId) {
		// Resolves the string through the given activity, for the static setupView, which has no
		// instance of its own.
		return a.getResources().getString(resourceId);
	}

	private String gtext(int resourceId) {
		return getResources().getString(resourceId);
	}

	/**
	 * Applies the title font asset to every listed id; unlike the instance version, it leaves the
	 * text colour alone. Every id must resolve to a TextView in the activity's current layout, and
	 * a new Typeface is loaded for each view.
	 */
	public static void setFont(Activity a, int[] res) {
		for (int s : res) {
			TextView tv = (TextView) a.findViewById(s);
			Typeface tf = Typeface.createFromAsset(a.getAssets(),
					"fonts/title.ttf");
			tv.setTypeface(tf);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With a saved game, the start menu is set up underneath and StartGame is launched at
		// once, so leaving the game lands on that menu; otherwise the splash screen is shown until
		// it is tapped.
		super.onCreate(savedInstanceState);
		// Window features must be requested before any setContentView call, which is why this
		// precedes both layout branches.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		SharedPreferences settings = getSharedPreferences(
				"GamePrefsFile", MODE_PRIVATE);
		mAskForProfileName = settings.getBoolean(
				"askprofile", true);
		if (GameEnvironment.hasSavedState(this)) { // Continue old game
			// The wait notice appears only while the bitmap cache is empty, that is, when the game
			// still has images to load.
			if (GameResourceManager.isBitmapCacheEmpty()) {
				Toast.makeText(this, gtext(R.string.loading_wait),
						Toast.LENGTH_SHORT).show();
			}
			setContentView(R.layout.ui_start_view);
			setupView(R.layout.ui_start_view);
			Intent i = new Intent(this, btm.game.engine.StartGame.class);
			GameEnvironment.reset(); // reset during load game
			startActivity(i);
		}
		else {
			// Show splash screen
			setContentView(R.layout.ui_splash_view);
			// A tap on the splash image reaches the splashImage case of onClick, which switches to
			// the start menu.
			registerOnClick(R.id.splashImage);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_CHANGE_PROFILE: {
			LayoutInflater factory = LayoutInflater.from(this);
			final View profileView = factory.inflate(
					R.layout.ui_set_profile, null);
			EditText e = (EditText) profileView.findViewById(R.id.name_edit);
			e.setText(getProfileName());
			// Not cancelable, so the back key cannot dismiss it; only OK or Cancel closes it.
			AlertDialog.Builder profile_dialog = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(gtext(R.string.enter_your_name))
					.setView(profileView)
					.setPositiveButton(gtext(R.string.ok),
							new DialogInterface.OnClickListener() {
								// Stores the typed text as the profile name even when it is blank;
								// a blank name makes start_1 ask again next time because of its
								// trimmed-length check.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									EditText e = (EditText) profileView
											.findViewById(R.id.name_edit);
									String profile_name = getResources()
											.getString(R.string.profile_name);
									SharedPreferences settings = getSharedPreferences(
											"GamePrefsFile", MODE_PRIVATE);
									SharedPreferences.Editor editor = settings
											.edit();
									editor.putString(profile_name, e.getText()
											.toString());
									editor.commit();

									// The profile_name label exists only in the start layout;
									// start_1 switches to the new-game layout right after showing
									// the dialog, so the lookup can return null, hence the check.
									TextView name_view = (TextView) findViewById(R.id.profile_name);
									if (name_view != null) {
										name_view
												.setText(getResources()
														.getString(
																R.string.profile)
														+ e.getText().toString());
									}

								}
							})
					.setNegativeButton(gtext(R.string.cancel),
							new DialogInterface.OnClickListener() {
								// Cancel keeps the stored name unchanged.
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							});
			return profile_dialog.create();
		}

		}
		// Any other dialog id yields no dialog.
		return null;
	}

	/**
	 * Besides the title font, forces white text, matching the unpressed look that onTouch
	 * restores.
	 */
	private void setFont(int[] res) {
		for (int s : res) {
			TextView tv = (TextView) findViewById(s);

			Typeface tf = Typeface.createFromAsset(this.getAssets(),
					"fonts/title.ttf");
			tv.setTypeface(tf);
			tv.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Routes clicks on the view to onClick; used for the splash image and the settings checkboxes.
	 */
	private void registerOnClick(int res) {
		View view = findViewById(res);
		view.setOnClickListener(this);
	}

	/**
	 * Routes raw touches on each listed view to onTouch, which draws the pressed state and runs
	 * the menu actions.
	 */
	private void registerOnTouchEvent(int[] res) {
		for (int s : res) {
			View view = findViewById(s);
			view.setOnTouchListener(this);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// campaign_2 exists only in the campaign layout, so the unlock check runs whenever that
		// screen regains focus, for example on returning from a game, and picks up any
		// advance_lock value stored in the meantime.
		super.onWindowFocusChanged(hasFocus);
		// Setup the locked levels
		View campaign2 = findViewById(R.id.campaign_2);
		if (hasFocus && campaign2 != null) {
			setupLockedLevels();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the same five sounds that setupSoundAndVibs prepares on resume.
		destroySounds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on every resume so that stored sound, volume and vibration choices take
		// effect before any sound plays.
		setupSettings();
		setupSoundAndVibs();
	}

	private void setupSoundAndVibs() {
		GameResourceManager.prepareVibrator(this);
		GameResourceManager
				.prepareSound(this, R.raw.levelclear);
		GameResourceManager.prepareSound(this, R.raw.swap);
		GameResourceManager.prepareSound(this, R.raw.wrong);
		GameResourceManager.prepareSound(this, R.raw.click);
		GameResourceManager.prepareSound(this,
				R.raw.challengeclear);
	}

	private void destroySounds() {
		GameResourceManager.destroySound(R.raw.levelclear);
		GameResourceManager.destroySound(R.raw.swap);
		GameResourceManager.destroySound(R.raw.wrong);
		GameResourceManager.destroySound(R.raw.click);
		GameResourceManager.destroySound(R.raw.challengeclear);
	}

	/**
	 * Defaults when nothing is stored: vibration on, sound on, volume 0.5.
	 */
	private void setupSettings() {
		SharedPreferences settings = getSharedPreferences(
				"GamePrefsFile", MODE_PRIVATE);
		String vibration_string = getResources().getString(
				R.string.settings_vibration_checkbox);
		boolean settings_vibration_checkbox = settings.getBoolean(vibration_string,
				true);

		String sound_string = getResources().getString(
				R.string.settings_sound_checkbox);
		boolean settings_sound_checkbox_value = settings.getBoolean(sound_string, true);

		// Sound volume:
		String volume_string = getResources().getString(
				R.string.settings_sound_volume);
		float settings_sound_volume_value = settings.getFloat(volume_string, 0.5f);

		GameResourceManager.setSoundEnabled(settings_sound_checkbox_value);
		GameResourceManager.setSoundVolume(settings_sound_volume_value);
		GameResourceManager.setVibrationEnabled(settings_vibration_checkbox);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The bar's progress is scaled down by 10, so progress 7 stores 0.7; the value is
		// committed and applied on every change, not only when the drag ends.
		float f = progress / 10.0f;
		SharedPreferences settings = getSharedPreferences(
				"GamePrefsFile", MODE_PRIVATE);
		String volume_string = getResources().getString(
				R.string.settings_sound_volume);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(volume_string, f);
		editor.commit();
		GameResourceManager.setSoundVolume(f);

	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void onClick(View v) {

		// Every checkbox branch stores the checked state, swaps the on/off label and applies the
		// value to GameResourceManager; setupView calls this method too, to bring the labels in
		// line with the stored state.
		switch (v.getId()) {
		case R.id.settings_vibration_checkbox: {
			SharedPreferences settings = getSharedPreferences(
					"GamePrefsFile", MODE_PRIVATE);
			CheckBox cb = (CheckBox) findViewById(R.id.settings_vibration_checkbox);
			String vibration_string = getResources().getString(
					R.string.settings_vibration_checkbox);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(vibration_string, cb.isChecked());
			editor.commit();
			if (cb.isChecked()) {
				cb.setText(getResources().getString(R.string.vibration_on));
			}
			else {
				cb.setText(getResources().getString(R.string.vibration_off));
			}
			GameResourceManager.setVibrationEnabled(cb.isChecked());
		}
			break;
		case R.id.settings_sound_checkbox: {
			SharedPreferences settings = getSharedPreferences(
					"GamePrefsFile", MODE_PRIVATE);
			CheckBox cb = (CheckBox) findViewById(R.id.settings_sound_checkbox);
			String sound_string = getResources().getString(
					R.string.settings_sound_checkbox);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(sound_string, cb.isChecked());
			editor.commit();
			if (cb.isChecked()) {
				cb.setText(getResources().getString(R.string.sound_on));
			}
			else {
				cb.setText(getResources().getString(R.string.sound_off));
			}
			// The volume bar is disabled while sound is off and enabled again when sound is turned
			// on.
			SeekBar seek = (SeekBar) findViewById(R.id.settings_sound_volume);
			seek.setEnabled(cb.isChecked());
			GameResourceManager.setSoundEnabled(cb.isChecked());
		}
			break;
		case R.id.settings_profile: {
			SharedPreferences settings = getSharedPreferences(
					"GamePrefsFile", MODE_PRIVATE);
			CheckBox cb = (CheckBox) findViewById(R.id.settings_profile);
			SharedPreferences.Editor editor = settings.edit();
			// Kept in both the field and the preferences, so the choice also survives restarts.
			mAskForProfileName = cb.isChecked();
			editor.putBoolean("askprofile",
					mAskForProfileName);
			editor.commit();
		}
			break;
		// The splash tap sets up the start menu, which from then on is the root that back returns
		// to.
		case R.id.splashImage:
			setContentView(R.layout.ui_start_view);
			setupView(R.layout.ui_start_view);
			break;
		}

	}

	public boolean onTouch(View aView, MotionEvent aEvent) {

		// Looks the id up again in the current layout, giving null when the view is not found,
		// which the colour changes check for.
		Button button = (Button) findViewById(aView.getId());
		boolean ret = false;
		// Down and move show the pressed look. Every other action restores the normal look, and a
		// finger lifted over the button runs its action.
		if (aEvent.getAction() == MotionEvent.ACTION_DOWN
				|| aEvent.getAction() == MotionEvent.ACTION_MOVE) {
			aView.setBackgroundResource(R.drawable.ui_button1_pressed);
			if (button != null)
				button.setTextColor(Color.DKGRAY);
			// Returning true consumes the event, so the view's own touch handling never runs and
			// the action below fires only on release.
			ret = true;
		}
		else {

			aView.setBackgroundResource(R.drawable.ui_button1);
			if (button != null)
				button.setTextColor(Color.WHITE);
			ret = true;
			// Beyond restoring the normal look, a release runs the action only when
			// GameEnvironment.isRelease accepts the event, for example when the finger lifts over
			// the button.
			if (!GameEnvironment.isRelease(aView, aEvent))
				return ret;

			switch (aView.getId()) {
			// Playing a campaign level
			case R.id.campaign_1:
			// The campaign levels, new_game_2 and start_kids_mode all fall through to one path:
			// the touched view's id itself becomes GameEnvironment.selectedGame, and StartGame is
			// launched.
			case R.id.campaign_2:
			case R.id.campaign_3:
			case R.id.campaign_4:
			case R.id.campaign_5:
			case R.id.campaign_6:
				// Start a selected game
			case R.id.new_game_2:
			case R.id.start_kids_mode:
			{
				if (GameResourceManager.isBitmapCacheEmpty()) {
					Toast.makeText(this, gtext(R.string.loading_wait),
							Toast.LENGTH_SHORT).show();
				}
				GameEnvironment.selectedGame = aView.getId();
				Intent i = new Intent(this, btm.game.engine.StartGame.class);
				startActivity(i);
			}
				break;
			// New Game
			case R.id.campaign_7:
				SharedPreferences settings = getSharedPreferences(
						"GamePrefsFile", MODE_PRIVATE);
				// campaign_7 refreshes the ask flag from preferences and returns to the new-game
				// menu.
				mAskForProfileName = settings.getBoolean(
						"askprofile", true);

				BeatTheChimp.this.setContentView(R.layout.ui_new_game_view);
				setupView(R.layout.ui_new_game_view);
				break;
			case R.id.highscore_1:
				Intent phone_highscores = new Intent(BeatTheChimp.this,
						PhoneHighscoreActivity.class);
				startActivity(phone_highscores);
				break;
			case R.id.highscore_2:
				Intent online_highscores = new Intent(BeatTheChimp.this,
						OnlineHighscoreActivity.class);
				startActivity(online_highscores);
				break;
			case R.id.new_game_1:
				BeatTheChimp.this.setContentView(R.layout.ui_campaign_view);
				setupView(R.layout.ui_campaign_view);
				break;
			case R.id.new_game_kids_mode:
				KidsMode.launchKidsMode(BeatTheChimp.this);
				break;
			case R.id.new_game_4:
				BeatTheChimp.this.setContentView(R.layout.ui_start_view);
				setupView(R.layout.ui_start_view);
				break;
			case R.id.start_1:

				String name = getProfileName();
				/*
				 * If there is no profile name or asking for it is enabled,
				 * show the name dialog
				 */
				if (name.trim().length() == 0 || mAskForProfileName) {
					// showDialog does not block, so the layout switch below happens at once and
					// the dialog appears over the new-game menu.
					showDialog(DIALOG_CHANGE_PROFILE);
					// Both branches reload the flag the same way, which undoes a false left by
					// start_3.
					settings = getSharedPreferences(
							"GamePrefsFile", MODE_PRIVATE);
					mAskForProfileName = settings.getBoolean(
							"askprofile", true);
				}
				else {
					settings = getSharedPreferences(
							"GamePrefsFile", MODE_PRIVATE);
					mAskForProfileName = settings.getBoolean(
							"askprofile", true);

				}
				BeatTheChimp.this.setContentView(R.layout.ui_new_game_view);

				setupView(R.layout.ui_new_game_view);
				break;
			case R.id.start_2:
				BeatTheChimp.this.setContentView(R.layout.ui_highscore_view);
				setupView(R.layout.ui_highscore_view);
				break;
			case R.id.start_3:
				showDialog(DIALOG_CHANGE_PROFILE);
				// Only the field is cleared, not the "askprofile" preference, so the next re-read
				// in start_1 or campaign_7 restores the stored choice.
				mAskForProfileName = false;
				break;
			case R.id.howto_5:
				BeatTheChimp.this.setContentView(R.layout.ui_howto_view);
				setupView(R.layout.ui_howto_view);
				break;
			case R.id.start_4:
				BeatTheChimp.this.setContentView(R.layout.ui_settings_view);
				setupView(R.layout.ui_settings_view);
				break;
			case R.id.start_5:
				BeatTheChimp.this.setContentView(R.layout.ui_credits_view);
				setupView(R.layout.ui_credits_view);
				break;
			default:
				// Releases on ids without a case return false, so the event is not consumed.
				ret = false;
				break;
			}
		}

		return ret;
	}

	/**
	 * Static form used by other activities to fill the settings and start layouts; any other
	 * layout id does nothing. For the settings layout the activity must be a Settings, because of
	 * the casts below. Unlike the instance version, it installs no touch listeners on the start
	 * buttons.
	 */
	public static void setupView(Activity a, int layoutId) {

		switch (layoutId) {
		case R.layout.ui_settings_view: {
			SharedPreferences settings = a.getSharedPreferences(
					"GamePrefsFile", MODE_PRIVATE);
			CheckBox cb = (CheckBox) a
					.findViewById(R.id.settings_vibration_checkbox);
			String vibration_string = a.getResources().getString(
					R.string.settings_vibration_checkbox);
			boolean settings_vibration_checkbox = settings.getBoolean(vibration_string,
					true);
			cb.setChecked(settings_vibration_checkbox);

			CheckBox cb_sound = (CheckBox) a.findViewById(R.id.settings_sound_checkbox);
			String sound_string = a.getResources().getString(
					R.string.settings_sound_checkbox);
			boolean settings_sound_checkbox_value = settings.getBoolean(sound_string,
					true);
			cb_sound.setChecked(settings_sound_checkbox_value);

			// Sound volume:
			SeekBar seek = (SeekBar) a.findViewById(R.id.settings_sound_volume);
			String volume_string = a.getResources().getString(
					R.string.settings_sound_volume);
			float settings_sound_volume_value = settings.getFloat(volume_string,
					0.5f);
			// Same scaling as the instance setupView: a stored 0.7 gives progress 7, and the 0.5f
			// default gives 5.
			seek.setProgress((int) (settings_sound_volume_value * 10.0f));

			CheckBox cb_profile = (CheckBox) a
					.findViewById(R.id.settings_profile);
			boolean value = settings.getBoolean(
					"askprofile", true);
			cb_profile.setChecked(value);

			TextView highscore_id = (TextView) a.findViewById(R.id.highscore_id);
			String highscore_id_string = a.getResources().getString(
					R.string.highscore_id);
			// -1 means no online highscore id has been stored yet, so a refresh hint is shown
			// instead of a number.
			int id = settings.getInt(highscore_id_string, -1);
			if (id == -1) {
				highscore_id.setText("Highscore id: [" +
						gtext(a, R.string.refresh_online) + "]");
			}
			else {
				highscore_id.setText("Highscore id: " + id);
			}

			((Settings) a).handleClick(cb);
			((Settings) a).handleClick(cb_sound);

			// A final local lets the anonymous listener below reach the activity.
			final Activity workaround = a;
			// Writes the volume in the same way as the instance onProgressChanged: progress
			// divided by 10, committed and applied.
			seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					float f = progress / 10.0f;
					SharedPreferences settings = workaround.getSharedPreferences(
							"GamePrefsFile", MODE_PRIVATE);
					String volume_string = workaround.getResources().getString(
							R.string.settings_sound_volume);
					SharedPreferences.Editor editor = settings.edit();
					editor.putFloat(volume_string, f);
					editor.commit();
					GameResourceManager.setSoundVolume(f);
				}
			});
		}
			break;
		case R.layout.ui_start_view: {
			int[] res = { R.id.start_1, R.id.start_2, R.id.start_3, R.id.start_4,
					R.id.start_5, R.id.howto_5 };
			setFont(a, res);
			TextView profile_name = (TextView) a.findViewById(R.id.profile_name);
			String profile_name_string = a.getResources().getString(
					R.string.profile_name);
			SharedPreferences settings = a.getSharedPreferences(
					"GamePrefsFile", MODE_PRIVATE);
			String name = settings.getString(profile_name_string, "");
			profile_name.setText(a.getResources().getString(R.string.profile)
					+ name);
		}
		}
	}

	/**
	 * Must follow setContentView with the same layout id, since every findViewById below searches
	 * the current content. Layouts without a case, such as howto and credits, are only recorded
	 * for the back key.
	 */
	public void setupView(int layoutId) {
		// Clear the focus held by the window's parent view
		try {
			Window window = getWindow();
			ViewParent decorView = window.getDecorView().getParent();
			if (decorView != null) {
				decorView.clearChildFocus(null);
			}
		} catch (Exception e) {
			// Intentionally left blank
		}

		mCurrentLayoutView = layoutId;
		switch (layoutId) {
		case R.layout.ui_campaign_view: {
			int[] res = { R.id.campaign_1, R.id.campaign_2, R.id.campaign_3,
					R.id.campaign_4, R.id.campaign_5, R.id.campaign_6,
					R.id.campaign_7 };
			registerOnTouchEvent(res);
			setFont(res);
			// Enables the levels already unlocked and promotes any pending unlock.
			setupLockedLevels();
		}
			break;
		case R.layout.ui_highscore_view: {
			int[] res = { R.id.highscore_1,
					R.id.highscore_2 };
			registerOnTouchEvent(res);
			setFont(res);
		}
			break;
		case R.layout.ui_kids_mode: {
			int[] res = { R.id.start_kids_mode };
			registerOnTouchEvent(res);
			setFont(res);
		}
			break;
		case R.layout.ui_new_game_view: {
			int[] res = { R.id.new_game_1, R.id.new_game_2, R.id.new_game_4,
					R.id.new_game_kids_mode };
			registerOnTouchEvent(res);
			setFont(res);
		}
			break;
		case R.layout.ui_settings_view: {

			registerOnClick(R.id.settings_vibration_checkbox);
			registerOnClick(R.id.settings_sound_checkbox);
			registerOnClick(R.id.settings_profile);
			// new_game_4 acts as the back button on the settings screen; its touch case returns to
			// the start menu.
			int[] res = { R.id.new_game_4 };
			setFont(res);
			registerOnTouchEvent(res);
			SharedPreferences settings = getSharedPreferences(
					"GamePrefsFile", MODE_PRIVATE);
			CheckBox cb = (CheckBox) findViewById(R.id.settings_vibration_checkbox);
			String vibration_string = getResources().getString(
					R.string.settings_vibration_checkbox);
			boolean settings_vibration_checkbox = settings.getBoolean(vibration_string,
					true);
			cb.setChecked(settings_vibration_checkbox);

			CheckBox cb_sound = (CheckBox) findViewById(R.id.settings_sound_checkbox);
			String sound_string = getResources().getString(
					R.string.settings_sound_checkbox);
			boolean settings_sound_checkbox_value = settings.getBoolean(sound_string,
					true);
			cb_sound.setChecked(settings_sound_checkbox_value);

			// Sound volume:
			SeekBar seek = (SeekBar) findViewById(R.id.settings_sound_volume);
			String volume_string = getResources().getString(
					R.string.settings_sound_volume);
			float settings_sound_volume_value = settings.getFloat(volume_string,
					0.5f);
			// The stored value is a 0..1-style volume scaled by 10 for the bar, so 0.7 gives
			// progress 7; with nothing stored the 0.5f default that is applied gives progress 5.
			seek.setProgress((int) (settings_sound_volume_value * 10.0f));

			CheckBox cb_profile = (CheckBox) findViewById(R.id.settings_profile);
			boolean value = settings.getBoolean(
					"askprofile", true);
			cb_profile.setChecked(value);

			TextView highscore_id = (TextView) findViewById(R.id.highscore_id);
			String highscore_id_string = getResources().getString(
					R.string.highscore_id);
			int id = settings.getInt(highscore_id_string, -1);
			if (id == -1) {
				highscore_id.setText("Highscore id: [" +
						gtext(R.string.refresh_online) + "]");
			}
			else {
				highscore_id.setText("Highscore id: " + id);
			}

			// Feeding the checkboxes into onClick updates their labels and the volume bar's
			// enabled state, and writes back the values just read.
			onClick(cb);
			onClick(cb_sound);

			// From here on, volume changes go to this activity's onProgressChanged.
			seek.setOnSeekBarChangeListener(this);
		}
			break;
		case R.layout.ui_start_view: {
			int[] res = { R.id.start_1, R.id.start_2, R.id.start_3, R.id.start_4,
					R.id.start_5, R.id.howto_5 };
			registerOnTouchEvent(res);
			setFont(res);
			TextView profile_name = (TextView) findViewById(R.id.profile_name);
			String profile_name_string = getResources().getString(
					R.string.profile_name);
			SharedPreferences settings = getSharedPreferences(
					"GamePrefsFile", MODE_PRIVATE);
			String name = settings.getString(profile_name_string, "");
			profile_name.setText(getResources().getString(R.string.profile)
					+ name);
		}
		}
	}

	/**
	 * advance_lock holds a pending challenge number (-1 when none) and levels_unlocked holds how
	 * many later levels are open. Example: unlocked 1 and advance_lock 2 shows the toast for
	 * challenge 3, stores 2, removes advance_lock, and enables campaign_2 and campaign_3. A
	 * pending number above 4 shows the final-challenge message instead; -1 never passes the check
	 * against the default of 0.
	 */
	public void setupLockedLevels() {
		String levels_unlocked_string = getResources().getString(
				R.string.levels_unlocked);
		String advance_lock_string = getResources().getString(
				R.string.advance_lock);
		SharedPreferences settings = getSharedPreferences(
				"GamePrefsFile", MODE_PRIVATE);
		int next_challenge_number = settings.getInt(advance_lock_string, -1);
		int levels_unlocked = settings
				.getInt(levels_unlocked_string, 0);
		String msg = gtext(R.string.challenge_) + " "
				+ (next_challenge_number + 1) + " " + gtext(R.string.unlocked);
		if (next_challenge_number > 4) {
			msg = gtext(R.string.final_challenge);
		}
		if (next_challenge_number > levels_unlocked) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			levels_unlocked = next_challenge_number;
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(levels_unlocked_string, next_challenge_number);
			editor.remove(advance_lock_string);
			editor.commit();
		}

		int[] res = { R.id.campaign_2, R.id.campaign_3, R.id.campaign_4,
				R.id.campaign_5, R.id.campaign_6 };

		// Enables the first levels_unlocked entries of campaign_2 to campaign_6, so a count of 5
		// or more opens all of them; views beyond the count keep their layout state, and
		// campaign_1 is never touched here.
		for (int i = 0; i < res.length; i++) {
			if (i < levels_unlocked) {
				View view = findViewById(res[i]);
				view.setEnabled(true);
				view.setBackgroundResource(R.drawable.ui_button1);
			}

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps from campaign to the new-game menu and from the other sub-screens to the
		// start menu. On the start menu, the kids layout or before any setupView, it falls through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (mCurrentLayoutView) {
			case R.layout.ui_campaign_view:
				setContentView(R.layout.ui_new_game_view);
				setupView(R.layout.ui_new_game_view);
				return true;
			case R.layout.ui_howto_view:
			case R.layout.ui_highscore_view:
			case R.layout.ui_settings_view:
			case R.layout.ui_credits_view:
			case R.layout.ui_new_game_view:
				setContentView(R.layout.ui_start_view);
				setupView(R.layout.ui_start_view);
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the empty string when no name is stored, which start_1 treats as "ask for a name".
	 */
	public String getProfileName() {
		String profile_name_string = this.getResources().getString(
				R.string.profile_name);
		return this.getSharedPreferences("GamePrefsFile",
				MODE_PRIVATE).getString(profile_name_string, "");
	}
}
