/*
 * Checks the settings in two places. One is the start menu, reached by tapping start_4 after
 * MenuTest.startMenuAs. The other is the Settings activity that Settings.startSettings opens.
 * Tests seed GamePrefsFile values and read the check boxes, the volume bar and the highscore id
 * line. Or they click a control and check both the stored preference and what GameResourceManager
 * reports.
 */
package btm.game.ui;

import static btm.game.ui.MenuTest.prefs;
import static btm.game.ui.MenuTest.startMenuAs;
import static btm.game.ui.MenuTest.tap;
import static btm.game.ui.MenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import btm.game.core.GameResourceManager;

/**
 * The settings: in the menu (start_4) and as a screen of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static CheckBox box(Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	private static String highscoreLine(Activity a) {
		return ((TextView) a.findViewById(R.id.highscore_id)).getText().toString();
	}

	/**
	 * Defaults to true, so a missing key reads as on. The tests look for false after a click.
	 */
	private static boolean stored(int keyId) {
		return prefs().getBoolean(text(keyId), true);
	}

	private static BeatTheChimp settingsMenu() {
		BeatTheChimp activity = startMenuAs("Ada");
		tap(activity, R.id.start_4);
		return activity;
	}

	@Test
	public void menuShowsStoredValues() {
		// Vibration off, volume 0.3 and highscore id 7 are stored. Sound is not set, so it is
		// expected on.
		prefs().edit().putBoolean(text(R.string.settings_vibration_checkbox), false)
				.putFloat(text(R.string.settings_sound_volume), 0.3f)
				.putInt(text(R.string.highscore_id), 7).commit();
		BeatTheChimp activity = settingsMenu();
		CheckBox vibration = box(activity, R.id.settings_vibration_checkbox);
		assertFalse(vibration.isChecked());
		assertEquals(text(R.string.vibration_off), vibration.getText().toString());
		CheckBox sound = box(activity, R.id.settings_sound_checkbox);
		assertTrue(sound.isChecked());
		assertEquals(text(R.string.sound_on), sound.getText().toString());
		SeekBar volume = (SeekBar) activity.findViewById(R.id.settings_sound_volume);
		// The bar shows the volume in tenths: 0.3 shows as 3.
		assertEquals(3, volume.getProgress());
		assertTrue(volume.isEnabled());
		assertFalse(box(activity, R.id.settings_profile).isChecked());
		assertEquals("Highscore id: 7", highscoreLine(activity));
	}

	@Test
	public void menuWithoutHighscoreIdShowsHint() {
		BeatTheChimp activity = settingsMenu();
		// With no highscore id stored, the line shows the refresh_online text in brackets.
		assertEquals("Highscore id: [" + text(R.string.refresh_online) + "]",
				highscoreLine(activity));
	}

	@Test
	public void menuVibrationClickStoresAndApplies() {
		BeatTheChimp activity = settingsMenu();
		// No value is stored, so vibration is expected on at the start.
		assertTrue(GameResourceManager.isVibrationEnabled());
		CheckBox vibration = box(activity, R.id.settings_vibration_checkbox);
		vibration.performClick();
		assertFalse(stored(R.string.settings_vibration_checkbox));
		assertEquals(text(R.string.vibration_off), vibration.getText().toString());
		assertFalse(GameResourceManager.isVibrationEnabled());
	}

	@Test
	public void menuSoundOffStoresAppliesAndDisablesVolume() {
		BeatTheChimp activity = settingsMenu();
		assertTrue(GameResourceManager.isSoundEnabled());
		CheckBox sound = box(activity, R.id.settings_sound_checkbox);
		sound.performClick();
		assertFalse(stored(R.string.settings_sound_checkbox));
		assertEquals(text(R.string.sound_off), sound.getText().toString());
		// Turning sound off also disables the volume bar.
		assertFalse(activity.findViewById(R.id.settings_sound_volume).isEnabled());
		assertFalse(GameResourceManager.isSoundEnabled());
	}

	@Test
	public void menuVolumeBarStoresTenthOfProgress() {
		BeatTheChimp activity = settingsMenu();
		((SeekBar) activity.findViewById(R.id.settings_sound_volume)).setProgress(7);
		// setProgress fires the bar's listener. Progress 7 is stored and applied as 0.7, compared
		// within 0.001 because of float rounding.
		assertEquals(0.7f, prefs().getFloat(text(R.string.settings_sound_volume), -1f), 0.001f);
		assertEquals(0.7f, GameResourceManager.getSoundVolume(), 0.001f);
	}

	@Test
	public void menuAskForProfileClickStores() {
		BeatTheChimp activity = settingsMenu();
		CheckBox ask = box(activity, R.id.settings_profile);
		assertFalse(ask.isChecked());
		ask.performClick();
		// The box starts unchecked while askprofile is absent. One click stores true.
		assertTrue(prefs().getBoolean("askprofile", false));
	}

	@Test
	public void startSettingsOpensScreenThatShowsAndStores() {
		// Sound is stored as off, so the screen should open with the box unchecked and the volume
		// bar disabled.
		prefs().edit().putBoolean(text(R.string.settings_sound_checkbox), false).commit();
		BeatTheChimp menu = startMenuAs("Ada");
		Settings.startSettings(menu);
		// Robolectric records the intent instead of starting the activity, and the test then
		// builds Settings from that intent.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(Settings.class.getName(), next.getComponent().getClassName());

		Settings settings = Robolectric.buildActivity(Settings.class, next).setup().get();
		CheckBox sound = box(settings, R.id.settings_sound_checkbox);
		assertFalse(sound.isChecked());
		assertEquals(text(R.string.sound_off), sound.getText().toString());
		assertFalse(settings.findViewById(R.id.settings_sound_volume).isEnabled());
		sound.performClick();
		assertTrue(prefs().getBoolean(text(R.string.settings_sound_checkbox), false));
		assertEquals(text(R.string.sound_on), sound.getText().toString());
		assertTrue(GameResourceManager.isSoundEnabled());
	}
}
