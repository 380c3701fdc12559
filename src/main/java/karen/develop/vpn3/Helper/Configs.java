package karen.develop.vpn3.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import karen.develop.vpn3.Application.MainApplication;

/**
 * Settings read from assets/config.json. The keys of the backend's "configs" object replace them
 * when the data loads.
 */
public class Configs {
    private static Configs instance;
    private final JSONObject values;

    private Configs(JSONObject values) {
        this.values = values;
    }

    public static Configs getInstance() {
        if (instance == null) {
            try {
                instance = new Configs(new JSONObject(AssetsHelper.loadJSONFromAsset(MainApplication.instance, "config.json")));
            } catch (JSONException e) {
                throw new IllegalStateException("assets/config.json is not valid JSON", e);
            }
        }
        return instance;
    }

    public void update(JSONObject overrides) {
        if (overrides == null)
            return;
        try {
            for (Iterator<String> keys = overrides.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, overrides.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Interned, so a missing or empty value is the same object as the literal "" that the ad
     * checks compare with.
     */
    private String text(String key) {
        return values.optString(key).intern();
    }

    private ArrayList<String> list(String key) {
        ArrayList<String> list = new ArrayList<>();
        JSONArray array = getArray(key);
        for (int i = 0; i < array.length(); i++)
            list.add(array.optString(i));
        return list;
    }

    private JSONArray getArray(String key) {
        JSONArray array = values.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public String getAcunit() {
        return text("acunit");
    }

    public String getBcunit() {
        return text("bcunit");
    }

    public String getDcunit() {
        return text("dcunit");
    }

    public String getSplash() {
        return text("splash");
    }

    public String getRewarded() {
        return text("rewarded");
    }

    public String getVerifyUnit() {
        return text("verifyUnit");
    }

    public int getAdTimeOut() {
        return values.optInt("adTimeOut");
    }

    public int getSplashTimeOut() {
        return values.optInt("splashTimeOut");
    }

    public int getCheckNetworkTimeout() {
        return values.optInt("checkNetworkTimeout");
    }

    public int getAdServerVerifyMethod() {
        return values.optInt("adServerVerifyMethod");
    }

    public int getVPNServerVerifyMethod() {
        return values.optInt("VPNServerVerifyMethod");
    }

    public String getVerfiyConnectionUrl() {
        return text("verfiyConnectionUrl");
    }

    public String getVerifyAdVpnConnectionUrl() {
        return text("verifyAdVpnConnectionUrl");
    }

    public boolean isIPLocationDataEnabled() {
        return values.optBoolean("IPLocationDataEnabled");
    }

    /**
     * A new list each call, since UrlDataLoader removes the sources that fail.
     */
    public ArrayList<String> getDataUrlSources() {
        return list("dataUrlSources");
    }

    public ArrayList<String> getBlockedApps() {
        return list("blockedApps");
    }

    public JSONArray getDomains() {
        return getArray("domains");
    }

    public String getGplaylink() {
        return text("gplaylink");
    }

    public String getDirectLink() {
        return text("directLink");
    }

    public String getUpdateText() {
        return text("updateText");
    }

    public int getLatestVersionCode() {
        return values.optInt("latestVersionCode");
    }
}
