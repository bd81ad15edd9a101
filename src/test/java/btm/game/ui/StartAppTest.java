/*
 * Finds the launcher activity by asking the package manager for MAIN and LAUNCHER in the app's own
 * package, then builds it from that intent. It taps the splash and checks the start menu's profile
 * label. It also prints the text of every view beside the label.
 */
package btm.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user does: the manifest's launcher activity, a tap on the splash, the start
 * menu. Prints the start menu's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void launcherShowsSplashThenStartMenuWithProfile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("GamePrefsFile", 0).edit()
				.putString(context.getString(R.string.profile_name), "Ada").commit();

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
		// Exactly one launcher activity must be declared.
		assertEquals(1, launchers.size());
		String name = launchers.get(0).activityInfo.name;
		main.setClassName(context, name);

		// The class is loaded by the name the manifest gives, so the test follows whatever the
		// manifest declares.
		Activity activity = (Activity) Robolectric
				.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		View splash = activity.findViewById(R.id.splashImage);
		assertNotNull(splash);
		splash.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		TextView label = (TextView) activity.findViewById(R.id.profile_name);
		ViewGroup menu = (ViewGroup) label.getParent();
		for (int i = 0; i < menu.getChildCount(); i++) {
			// Each child of the menu is cast to TextView, so a child of any other kind fails the
			// test.
			System.out.println(((TextView) menu.getChildAt(i)).getText());
		}
		assertEquals("Profile: Ada", label.getText().toString());
	}
}
