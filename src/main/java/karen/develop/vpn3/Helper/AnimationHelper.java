package karen.develop.vpn3.Helper;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;

import karen.develop.vpn3.R;

public class AnimationHelper {
    public static void shakeBox(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
    }
}
