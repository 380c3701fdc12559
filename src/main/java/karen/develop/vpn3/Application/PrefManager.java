/*
 * Wraps one named SharedPreferences file, opened in private mode, with typed save and read methods
 * and a set of shared key names. The constructor's Mode string decides what is prepared: a reader,
 * an editor, or an editor that immediately clears every stored value. Each save applies its single
 * key at once, and reads return fixed fallbacks for a null or empty key.
 */
package karen.develop.vpn3.Application;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PrefManager {
    public static final String USER_TOKEN = "user_token";
    public static final String KEY_ISP = "isp";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_OPERATOR = "operator";
    public static final String KEY_IS_FIRST_OPEN = "first_open";
    public static final String KEY_OPEN_COUNT = "open_count";
    public static final String KEY_BACKEND_API = "backend_api";
    public static final String KEY_BACKEND_API_TIME = "backend_api_time";
    public static final String KEY_BACK_URLS = "backend_urls";
    public static final String KEY_SELECTED_SERVER_ID = "selected_server_id";

    public static final String KEY_PROTOCOLS = "protocols";
    /**
     * PRF_APP_DATA names a preference file; the MODE_ constants are the strings the constructor
     * searches for.
     */
    public static final String PRF_APP_DATA = "app_data";
    public static final String MODE_WRITE = "edit";
    public static final String MODE_READ = "read";
    public static final String MODE_DELETE = "delete";
    Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private String PreferenceName;

    public PrefManager(Context context, String PreferenceName, String Mode) {
        this.context = context;
        this.PreferenceName = PreferenceName;
        // Modes are matched by substring, so one string holding both "read" and "edit" prepares
        // the reader and the editor. Save methods need a mode containing edit or delete, and read
        // methods need one containing read; otherwise the handle they use stays null.
        if (Mode.contains("read"))
            prefs = this.context.getSharedPreferences(this.PreferenceName, Context.MODE_PRIVATE);
        if (Mode.contains("edit"))
            editor = this.context.getSharedPreferences(this.PreferenceName, Context.MODE_PRIVATE).edit();
        // Delete clears the whole file, not single keys, and keeps the editor for later saves.
        if (Mode.contains("delete")) {
            editor = this.context.getSharedPreferences(this.PreferenceName, Context.MODE_PRIVATE).edit();
            editor.clear().apply();
        }

    }

    public void SaveBoolData(String key, Boolean value) {
        editor.putBoolean(key, value);
        // apply writes to disk in the background and reports no failure to the caller.
        editor.apply();
    }


    public void SaveIntData(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public void SaveLongData(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public void SaveStringData(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public void SaveStringSet(String key, Set<String> value) {
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * A key that was never saved also reads as false.
     */
    public Boolean ReadBool(String key) {

        if (key == null || key.equals(""))
            return false;
        return prefs.getBoolean(key, false);
    }

    /**
     * A null or empty key returns false even when defaultValue is true.
     */
    public Boolean ReadBool(String key, boolean defaultValue) {
        if (key == null || key.equals(""))
            return false;
        return prefs.getBoolean(key, defaultValue);
    }


    /**
     * ReadInt and ReadLong return 0 for a null, empty or absent key, so a stored 0 cannot be told
     * apart from no value.
     */
    public int ReadInt(String key) {
        if (key == null || key.equals(""))
            return 0;
        return prefs.getInt(key, 0);
    }

    public long ReadLong(String key) {
        if (key == null || key.equals(""))
            return 0;
        return prefs.getLong(key, 0L);
    }

    /**
     * A null or empty key returns null, but a key that was never saved returns an empty string, so
     * callers must handle both cases.
     */
    public String ReadString(String key) {
        if (key == null || key.equals(""))
            return null;
        return prefs.getString(key, "");
    }

    /**
     * Returns null for a null or empty key and also for a key that was never saved.
     */
    public Set<String> ReadStringSet(String key) {
        if (key == null || key.equals(""))
            return null;
        return prefs.getStringSet(key, null);
    }


}
