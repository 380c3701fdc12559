package karen.develop.vpn3.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import karen.develop.vpn3.Helper.UIHelper;
import karen.develop.vpn3.Helper.VpnStateManager;

/**
 * App-wide state that the screens, ads and VPN code share.
 */
public class MainApplication extends Application {
    public static MainApplication instance;
    public static PrefManager prefManager;
    public static String currentActivity = "";
    public static Activity lastLaunchedActivity;
    public static boolean isMinimized;
    public static boolean isShowingProgress;
    public static boolean inited;
    public static int vpnState = VpnStateManager.STATE_DISCONNECTED;
    public static String Country = "";
    public static String isp = "";
    public static String operator = "";
    public static String city = "";
    public static String region = "";
    public static String lat = "";
    public static String lon = "";
    public static String carrierName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefManager = new PrefManager(this, PrefManager.PRF_APP_DATA, PrefManager.MODE_READ + PrefManager.MODE_WRITE);
        carrierName = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static boolean isConnectedToAdServer() {
        return VpnServiceImpl.Server_ID != null && DataManager.isAdServer(VpnServiceImpl.Server_ID);
    }

    public static void onDisconnectedFromAdServerForDisconnecting() {
        vpnState = VpnStateManager.STATE_DISCONNECTED;
        UIHelper.changeUiModeToDisconnected();
    }

    public static void onBeforeShowingAd() {
        isShowingProgress = false;
    }
}
