/*
 * Settings screen that saves three checkbox toggles (vibration, sound, ask-for-profile) to the
 * private "GamePrefsFile" preferences. handleClick dispatches on the clicked view's id. For
 * vibration and sound it also relabels the checkbox and forwards the new state to
 * GameResourceManager. Other parts of the game can then read the stored value or the manager's
 * current state.
 */
package btm.game.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import btm.game.core.GameResourceManager;

public class Settings extends Activity {

	/**
	 * Static launcher, so callers only need a Context and never build the Intent themselves.
	 */
	public static void startSettings(Context context) {
		Intent intent = new Intent(context, Settings.class);
		context.startActivity(intent);
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_settings_view);
        BeatTheChimp.setupView(this, R.layout.ui_settings_view);
    }
    
	public void handleClick(View v) {
		switch (v.getId()) {
			case R.id.settings_vibration_checkbox: {
				//
				// Store the vibration setting in the game preferences
				//
		        SharedPreferences settings = getSharedPreferences("GamePrefsFile", MODE_PRIVATE);
				
		        // By the time the click handler runs, the checkbox has already toggled, so
		        // isChecked gives the new value.
		        CheckBox vibration = (CheckBox) findViewById(R.id.settings_vibration_checkbox);
		        
		        // The preference key is this string resource's text, so anything reading the
		        // setting must resolve the same resource to find it.
		        String vibration_string = getResources().getString(R.string.settings_vibration_checkbox);
		        SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(vibration_string, vibration.isChecked());
				// commit writes synchronously, so the value is stored before the label and game
				// state change.
				editor.commit();

				if (vibration.isChecked())
					vibration.setText(getResources().getString(R.string.vibration_on));
				else
					vibration.setText(getResources().getString(R.string.vibration_off));

				// Updates the live game setting at once, so play reflects the toggle without
				// rereading preferences.
				GameResourceManager.setVibrationEnabled(vibration.isChecked());
				
			}
			break;
			case R.id.settings_sound_checkbox: {
				//
				// Store the sound setting in the game preferences
				//
		        SharedPreferences settings = getSharedPreferences("GamePrefsFile", MODE_PRIVATE);

		        CheckBox sound = (CheckBox) findViewById(R.id.settings_sound_checkbox);
		        
		        String sound_string = getResources().getString(R.string.settings_sound_checkbox);
		        SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(sound_string, sound.isChecked());
				editor.commit();

				if (sound.isChecked())
					sound.setText(getResources().getString(R.string.sound_on));
				else
					sound.setText(getResources().getString(R.string.sound_off));

				SeekBar seek = (SeekBar) findViewById(R.id.settings_sound_volume);
				// The volume slider is only usable while sound is on.
				seek.setEnabled(sound.isChecked());
				
				GameResourceManager.setSoundEnabled(sound.isChecked());
				
			}
			break;
			case R.id.settings_profile: {
				//
				// Store whether to ask for the profile in the game preferences
				//
		        SharedPreferences settings = getSharedPreferences("GamePrefsFile", MODE_PRIVATE);

				CheckBox ask = (CheckBox)findViewById(R.id.settings_profile);
				
		        SharedPreferences.Editor editor = settings.edit();
				// Unlike the two keys above, this key is a fixed literal, not a resource string.
				editor.putBoolean("askprofile", ask.isChecked());
				editor.commit();
			}
		}
	}
}
