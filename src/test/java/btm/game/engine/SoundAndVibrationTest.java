/*
 * Checks that hitting a spot plays the click sound and vibrates only when the settings allow it.
 * The sound pool is read from GameResourceManager's static field by reflection, and the vibrator
 * through its shadow; both are reset just before the hit, so only that hit's effects count.
 */
package btm.game.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

import btm.game.core.GameResourceManager;
import btm.game.ui.R;

@RunWith(RobolectricTestRunner.class)
public class SoundAndVibrationTest {

	private static ShadowSoundPool sounds() throws Exception {
		Field f = GameResourceManager.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		return shadowOf((SoundPool) f.get(null));
	}

	private static ShadowVibrator vibrator() {
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
	}

	/** Starts challenge 1 from the menu and hits its first spot. */
	private static void hitFirstSpot(Menu aMenu) throws Exception {
		GamePlay g = aMenu.tap(R.id.start_1, R.id.new_game_1, R.id.campaign_1).game();
		g.press(R.id.status_button);
		sounds().clearPlayed();
		ShadowVibrator.reset();
		g.tap(1);
	}

	@Test
	public void aHitSoundsAndVibratesAsTheSettingsSay() throws Exception {
		// Each checkbox click flips its setting: the first pair turns sound and vibration off, and
		// the second pair turns them back on.
		Menu menu = new Menu().tap(R.id.start_4);
		menu.activity.findViewById(R.id.settings_vibration_checkbox).performClick();
		menu.activity.findViewById(R.id.settings_sound_checkbox).performClick();
		menu.tap(R.id.new_game_4);
		hitFirstSpot(menu);
		assertFalse(sounds().wasResourcePlayed(R.raw.click));
		assertFalse(vibrator().isVibrating());

		// These taps take the menu back to the settings before the second pair of clicks.
		menu.tap(R.id.campaign_7, R.id.new_game_4, R.id.start_4);
		menu.activity.findViewById(R.id.settings_vibration_checkbox).performClick();
		menu.activity.findViewById(R.id.settings_sound_checkbox).performClick();
		menu.tap(R.id.new_game_4);
		hitFirstSpot(menu);
		assertTrue(sounds().wasResourcePlayed(R.raw.click));
		// A hit vibrates for 35 ms.
		assertEquals(35, vibrator().getMilliseconds());
	}
}
