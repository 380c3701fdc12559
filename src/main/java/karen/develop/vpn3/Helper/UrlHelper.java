package karen.develop.vpn3.Helper;

import java.util.ArrayList;

import karen.develop.vpn3.Model.UrlData;

/**
 * Holds the last URL data that was still valid when it arrived.
 */
public class UrlHelper {
    private static UrlData urlData;

    /**
     * Data whose validity period has passed is ignored, so the previous data stays.
     */
    public static void update(UrlData data) {
        if (data != null && data.isTimeValid())
            urlData = data;
    }

    /**
     * A new list each call, since the caller removes the URLs that fail.
     */
    public static ArrayList<String> getCheckIpUrls() {
        if (urlData == null || urlData.getCheckNetUrls() == null)
            return new ArrayList<>();
        return new ArrayList<>(urlData.getCheckNetUrls());
    }

    public static ArrayList<String> getBackendUrls() {
        if (urlData == null || urlData.getBackendUrls() == null)
            return new ArrayList<>();
        return urlData.getBackendUrls();
    }
}
