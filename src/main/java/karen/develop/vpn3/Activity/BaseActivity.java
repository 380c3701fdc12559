package karen.develop.vpn3.Activity;

import android.app.Activity;
import android.os.Bundle;

import karen.develop.vpn3.Application.JavaCodes;
import karen.develop.vpn3.Application.MainApplication;

/**
 * Keeps MainApplication's last activity and minimized flag up to date for the ad and VPN code.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.lastLaunchedActivity = this;
        MainApplication.isMinimized = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.lastLaunchedActivity = this;
        MainApplication.isMinimized = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainApplication.isMinimized = JavaCodes.isApplicationInBackground(this);
    }
}
