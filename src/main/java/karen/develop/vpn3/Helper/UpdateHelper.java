package karen.develop.vpn3.Helper;

import android.content.pm.PackageManager;

import karen.develop.vpn3.Application.MainApplication;

public class UpdateHelper {
    /**
     * True when the configs name a newer version code than the installed one.
     */
    public static boolean isUpdateAvailable() {
        try {
            int installed = MainApplication.instance.getPackageManager().getPackageInfo(MainApplication.instance.getPackageName(), 0).versionCode;
            return Configs.getInstance().getLatestVersionCode() > installed;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
