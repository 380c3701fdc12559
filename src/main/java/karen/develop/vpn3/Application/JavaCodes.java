/*
 * Two static helpers: one checks whether an activity from another package tops the most recent
 * task, and the other opens a progress dialog the user cannot cancel.
 */
package karen.develop.vpn3.Application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class JavaCodes {
    public static boolean isApplicationInBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is requested; an empty list reports the app as not in the
        // background.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            return !topActivity.getPackageName().equals(context.getPackageName());
        }
        return false;
    }

    public static ProgressDialog showProgressDialog(Activity activity, String message) {
        // Returns null instead of a dialog when the activity is null or finishing, so callers must
        // check the result before dismissing it.
        if (activity == null || activity.isFinishing())
            return null;
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.show();

        return dialog;
    }
}
