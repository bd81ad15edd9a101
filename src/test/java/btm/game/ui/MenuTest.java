/*
 * Drives the start activity BeatTheChimp through Robolectric as a user would. startMenu builds the
 * activity, taps the splash and runs the main looper, which brings up the start menu. startMenuAs
 * first stores a profile name, with askprofile false, in the GamePrefsFile preferences. tap sends
 * a touch through Menu.touch and idles the looper, while shows, label and screenText read what is
 * on screen. Each test taps menu ids, fills and presses the name dialog or sends the back key,
 * then checks the stored preferences and the profile label.
 */
package btm.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import btm.game.engine.Menu;

/**
 * The player profile and the menus of the start activity, used through taps as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Mode 0 is private mode. Tests write here before building an activity, so the menu finds the
	 * values already in place when it shows them.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("GamePrefsFile", 0);
	}

	/**
	 * Keys and expected texts both come from the app's resources, so a changed string resource
	 * changes both sides of an assertion together.
	 */
	static String text(int resourceId) {
		return RuntimeEnvironment.getApplication().getString(resourceId);
	}

	/** Starts the app and taps the splash: the start menu is shown. */
	static BeatTheChimp startMenu() {
		// setup() runs create, start and resume. The click on splashImage is what brings up the
		// start menu, with profile_name and the start_ ids. Idling the main looper runs any posted
		// work before the caller looks for menu views.
		BeatTheChimp activity = Robolectric.buildActivity(BeatTheChimp.class).setup().get();
		activity.findViewById(R.id.splashImage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Starts the app with a stored name that is not asked for again. */
	static BeatTheChimp startMenuAs(String name) {
		// The name goes under the resource text of R.string.profile_name. With askprofile false
		// and a name present, start_1 opens no dialog (see newGameWithNameAndNoAskSkipsDialog).
		// commit writes at once, so the activity built next sees both values.
		prefs().edit().putString(text(R.string.profile_name), name)
				.putBoolean("askprofile", false).commit();
		return startMenu();
	}

	static void tap(BeatTheChimp activity, int id) {
		// The one-argument Menu.touch is the plain tap. The longer form in
		// aTouchCancelledOrLiftedOffAButtonDoesNothing passes an action and a position value
		// instead.
		Menu.touch(activity.findViewById(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * findViewById gives null for an id that is not in the current content view, so this tells
	 * which menu is on screen.
	 */
	static boolean shows(BeatTheChimp activity, int id) {
		return activity.findViewById(id) != null;
	}

	/** Credits and how to play have no ids: their one text tells them apart. */
	private static String screenText(BeatTheChimp activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Reads the first child of the first child of the content frame, so it relies on the
		// screen's root layout holding its text view first.
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	private static String label(BeatTheChimp activity) {
		return ((TextView) activity.findViewById(R.id.profile_name)).getText().toString();
	}

	private static AlertDialog nameDialog(String typed) {
		// Robolectric remembers the last AlertDialog shown. The helper asserts that it is up
		// before typing into name_edit, so the caller must already have tapped something that
		// opens it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.name_edit)).setText(typed);
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		// Idling after the click runs the work the button's listener posted, so the assertions
		// that follow see its effects.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void changeProfileOkStoresNameAndUpdatesLabel() {
		BeatTheChimp activity = startMenuAs("Ada");
		tap(activity, R.id.start_3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog opens filled with the stored name, here Ada.
		assertEquals("Ada", ((EditText) dialog.findViewById(R.id.name_edit)).getText().toString());
		press(nameDialog("Bob"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Bob", prefs().getString(text(R.string.profile_name), null));
		// The label is "Profile: " followed by the stored name.
		assertEquals("Profile: Bob", label(activity));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void changeProfileCancelKeepsOldName() {
		BeatTheChimp activity = startMenuAs("Ada");
		tap(activity, R.id.start_3);
		AlertDialog dialog = nameDialog("Bob");
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertEquals("Ada", prefs().getString(text(R.string.profile_name), null));
		assertEquals("Profile: Ada", label(activity));
	}

	@Test
	public void newGameWithoutNameAsksAgainAfterEmptyName() {
		// No name is stored and asking is off, so this shows that a missing name still opens the
		// dialog.
		prefs().edit().putBoolean("askprofile", false).commit();
		BeatTheChimp activity = startMenu();
		tap(activity, R.id.start_1);
		AlertDialog dialog = nameDialog("");
		// While the dialog is up, the new game menu is already behind it.
		assertTrue(shows(activity, R.id.new_game_1));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		// new_game_4 leads back to the start menu, where the empty stored name gives the label
		// "Profile: ".
		tap(activity, R.id.new_game_4);
		assertEquals("Profile: ", label(activity));
		// The stored name is still empty, so start_1 opens the dialog again.
		tap(activity, R.id.start_1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void newGameWithNameAndNoAskSkipsDialog() {
		BeatTheChimp activity = startMenuAs("Ada");
		tap(activity, R.id.start_1);
		// Robolectric resets its dialog tracking between tests, so null here means no dialog was
		// shown in this test.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(shows(activity, R.id.new_game_1));
	}

	@Test
	public void campaignAndBackButtons() {
		BeatTheChimp activity = startMenuAs("Ada");
		tap(activity, R.id.start_1);
		// new_game_1 opens the campaign menu. campaign_7 then leads back to the new game menu, and
		// new_game_4 leads back to the start menu.
		tap(activity, R.id.new_game_1);
		assertTrue(shows(activity, R.id.campaign_1));
		tap(activity, R.id.campaign_7);
		assertTrue(shows(activity, R.id.new_game_1));
		tap(activity, R.id.new_game_4);
		assertEquals("Profile: Ada", label(activity));
	}

	@Test
	public void aTouchCancelledOrLiftedOffAButtonDoesNothing() {
		BeatTheChimp activity = startMenuAs("Ada");
		// A cancel, then a release at -20, which the test treats as off the button, must not count
		// as a tap. The start menu stays and new_game_1 never appears.
		Menu.touch(activity.findViewById(R.id.start_1), MotionEvent.ACTION_CANCEL, 0);
		Menu.touch(activity.findViewById(R.id.start_1), MotionEvent.ACTION_UP, -20);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shows(activity, R.id.new_game_1));
		assertEquals("Profile: Ada", label(activity));
	}

	@Test
	public void scoreCreditsAndHowToPlayOpenTheirScreens() {
		BeatTheChimp activity = startMenuAs("Ada");
		// onKeyDown is called directly, so only the activity's own handler runs. The back key
		// leaves each screen before the next tap.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tap(activity, R.id.start_2);
		assertTrue(shows(activity, R.id.highscore_1));
		assertTrue(shows(activity, R.id.highscore_2));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		tap(activity, R.id.start_5);
		assertEquals(text(R.string.about), screenText(activity));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// howto_5 opens the first how-to-play text, description_1.
		tap(activity, R.id.howto_5);
		assertEquals(text(R.string.description_1), screenText(activity));
	}

	@Test
	public void backKeyGoesOneLevelUp() {
		BeatTheChimp activity = startMenuAs("Ada");
		tap(activity, R.id.start_1);
		tap(activity, R.id.new_game_1);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown returns true while it handles the key itself: first from campaign back to new
		// game, then from new game to the start menu.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(shows(activity, R.id.new_game_1));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		View label = activity.findViewById(R.id.profile_name);
		assertNotNull(label);
		// From the start menu the key goes to the default handling: the menu stays as it is.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		// assertSame, rather than a text check, shows that the label view was not recreated.
		assertSame(label, activity.findViewById(R.id.profile_name));
	}

	@Test
	public void splashTapHandsOverToLauncherViewStartMenu() {
		// Only the name is stored here. No askprofile key is written.
		prefs().edit().putString(text(R.string.profile_name), "Ada").commit();
		SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
		splash.findViewById(R.id.splashImage).performClick();
		// Robolectric starts nothing by itself. getNextStartedActivity returns the intent the
		// splash sent, and that intent is then used to build LauncherView.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LauncherView.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		LauncherView launcher = Robolectric.buildActivity(LauncherView.class, next).setup().get();
		// LauncherView opens straight on the start menu, with no splash image.
		assertNull(launcher.findViewById(R.id.splashImage));
		assertEquals("Profile: Ada", label(launcher));
		tap(launcher, R.id.start_2);
		assertTrue(shows(launcher, R.id.highscore_1));
	}
}
