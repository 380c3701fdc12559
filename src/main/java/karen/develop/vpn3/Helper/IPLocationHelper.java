/*
 * Records the latest IP location result in the static ipLocationData and copies its fields into
 * MainApplication statics. With null data it builds a fallback record from the telephony service
 * instead.
 */
package karen.develop.vpn3.Helper;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Application.PrefManager;
import karen.develop.vpn3.Application.VpnServiceImpl;
import karen.develop.vpn3.Model.IPLocationData;

public class IPLocationHelper {

    public static IPLocationData ipLocationData;

    public static void update(Context context, IPLocationData data){
        if(data != null){
            ipLocationData = data;
            MainApplication.Country = data.getCountry();
            // The stored country is saved lower-case and is left unchanged while connected.
            if(VpnServiceImpl.getCurrentState() != VpnStateManager.STATE_CONNECTED)
                MainApplication.prefManager.SaveStringData(PrefManager.KEY_COUNTRY, data.getCountry().toLowerCase(Locale.ROOT));
            MainApplication.isp = data.getIsp();
            MainApplication.operator = data.getOperator();
            MainApplication.city = data.getCity();
            MainApplication.region = data.getRegion();
            MainApplication.lat = data.getLat();
            MainApplication.lon = data.getLon();
        }
        else {
            // On the fallback path only ipLocationData is replaced, using the SIM country ISO and
            // the network operator name. The MainApplication fields and the saved country keep
            // their previous values.
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorName = manager.getNetworkOperatorName();
            ipLocationData = new IPLocationData("unknown", manager.getSimCountryIso(), manager.getNetworkOperatorName(), operatorName, "unknown", "unknown", "", "");
        }
    }
}
