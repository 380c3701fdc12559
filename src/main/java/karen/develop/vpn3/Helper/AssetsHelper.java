/*
 * Looks up drawables by resource name in the app's own package and reads an asset file into a
 * UTF-8 string.
 */
package karen.develop.vpn3.Helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class AssetsHelper {

    private static final String TAG = "AssetsHelper";

    public static Drawable GetImageByName(Context context, String name){
        Resources resources = context.getResources();
        // getIdentifier yields 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException.
        return resources.getDrawable(resources.getIdentifier(name, "drawable", context.getPackageName()));
    }

    /**
     * Returns 0 when no drawable has that name.
     */
    public static int GetImageIdByName(Context context, String name){
        return context.getResources().
                getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String loadJSONFromAsset(Context context, String file) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
            // Any IOException, such as a missing asset, is logged and turned into a null result.
            return null;
        }
        return json;
    }
}
