package karen.develop.vpn3.Helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {
    public static void GooglePlayShare(Activity activity) {
        share(activity, Configs.getInstance().getGplaylink());
    }

    public static void DirectShare(Activity activity) {
        share(activity, Configs.getInstance().getDirectLink());
    }

    public static void onUpdateClick(Activity activity) {
        openApplicationPageOnGooglePlay(Configs.getInstance().getDirectLink(), activity);
    }

    public static void openApplicationPageOnGooglePlay(String link, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private static void share(Activity activity, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(intent);
    }
}
