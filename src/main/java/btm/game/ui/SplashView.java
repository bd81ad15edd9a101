/*
 * Splash screen activity that moves on when dismissSplash is invoked with the clicked view.
 */
package btm.game.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class SplashView extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ui_splash_view);
        super.onCreate(savedInstanceState);
    }
    
    public void dismissSplash(View v) {
    	// Passes this activity as the launch context.
    	LauncherView.launchActivity(this);
    }
}
