/*
 * Drives the connection screen through three looks (connected, connecting, disconnected) and shows
 * two blocking alert dialogs. The activity, views and animations are all held in static fields, so
 * initialize must run first, with an activity whose layout contains these view ids; otherwise any
 * changeUiMode method or firstInit would use null fields. firstInit turns a state code into one of
 * the three mode methods and records it. Its state codes have the same numbers as
 * VpnStateManager's constants, so a value from one can be passed to the other.
 */
package karen.develop.vpn3.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import karen.develop.vpn3.Interface.VpnUiListener;
import karen.develop.vpn3.R;

public class UIHelper {
    /**
     * These state codes equal VpnStateManager's STATE_ constants, and firstInit switches on them.
     */
    public static final int V2RAY_TUN_CONNECTING = 4309;
    public static final int V2RAY_TUN_CONNECTED = 3813;
    public static final int V2RAY_TUN_DISCONNECTED = 4329;
    private static LinearLayout layout_country;
    private static Activity activity;
    private static ImageView imgCircle;
    private static ImageView imgSwitch;
    private static TextView TimeInfo;
    private static ImageView imgCircle2;
    private static ImageView imgCircle3;
    private static TextView txtStatus;
    private static TextView txtTitleStatus;
    private static TextView txtTimeInfo;
    private static Animation c3animation;
    private static Animation c2_down_animation;
    private static Animation c2_up_animation;
    /**
     * Only firstInit writes this; the changeUiMode methods leave it unchanged.
     */
    private static int currentState = V2RAY_TUN_DISCONNECTED;
    /**
     * Only changeUiModeToConnected sets this to true; the other two mode methods set it to false.
     */
    public static boolean connected = false;
    public static boolean canceled = false;
    private static VpnUiListener vpnUiListener;

    /**
     * Shows the connected look: country selector enabled again, green title, switch and outer
     * circle, "tap to disconnect" hint, and the timer view visible.
     */
    public static void changeUiModeToConnected() {
        connected = true;
        layout_country.setEnabled(true);
        txtTitleStatus.setText(activity.getString(R.string.connected));
        txtTitleStatus.setTextColor(activity.getResources().getColor(R.color.green_text));
        txtStatus.setText(activity.getString(R.string.taptodisconnect));
        txtStatus.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        ImageViewCompat.setImageTintList(imgCircle2, ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.green_text)));
        imgSwitch.setImageResource(R.drawable.ic_switch_green);
        imgCircle.setImageResource(R.drawable.circle1_green);
        // One c3animation instance runs on both imgCircle and imgCircle3 in connecting mode, so
        // this single cancel stops the pulsing on both views.
        c3animation.cancel();
        // Scaling circle 2 back up undoes the scale-down that connecting mode started, and the
        // down animation is then cancelled.
        imgCircle2.startAnimation(c2_up_animation);
        c2_down_animation.cancel();
        TimeInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Disables the country selector while connecting, so the choice cannot change mid-connect. The
     * title text and colours from the previous mode stay as they were.
     */
    public static void changeUiModeToConnecting() {
        layout_country.setEnabled(false);
        connected = false;
        // Resets the timer text so a later connect never briefly shows the previous session's
        // time.
        txtTimeInfo.setText(" 00:00:00");
        imgCircle2.startAnimation(c2_down_animation);
        // The same Animation object is started on two views here; canceling it in another mode
        // stops both.
        imgCircle3.startAnimation(c3animation);
        imgCircle.startAnimation(c3animation);
        txtStatus.setText(activity.getResources().getString(R.string.connecting));
        txtStatus.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        TimeInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns every view to the idle look: yellow switch and circle, light tint on circle 2, reset
     * and hidden timer, "tap to connect" hint.
     */
    public static void changeUiModeToDisconnected() {
        layout_country.setEnabled(true);
        connected = false;
        txtTimeInfo.setText(" 00:00:00");
        txtTitleStatus.setText(activity.getString(R.string.notconnected));
        txtStatus.setText(activity.getString(R.string.taptoconnect));
        txtStatus.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        txtTitleStatus.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        c3animation.cancel();
        imgCircle2.startAnimation(c2_up_animation);
        c2_down_animation.cancel();
        imgSwitch.setImageResource(R.drawable.ic_switch_yellow);
        imgCircle.setImageResource(R.drawable.circle1_yellow);
        ImageViewCompat.setImageTintList(imgCircle2, ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.colorPrimaryLight)));
        TimeInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * Applies the view state for a known state code, for example when the screen opens during an
     * existing connection. Any code other than the three constants falls back to disconnected, so
     * currentState always ends as one of them.
     */
    public static void firstInit(int state) {
        switch (state) {
            case V2RAY_TUN_CONNECTED:
                changeUiModeToConnected();
                currentState = state;
                break;
            case V2RAY_TUN_CONNECTING:
                changeUiModeToConnecting();
                currentState = state;
                break;
            case V2RAY_TUN_DISCONNECTED:
                changeUiModeToDisconnected();
                currentState = state;
                break;
            default:
                changeUiModeToDisconnected();
                currentState = V2RAY_TUN_DISCONNECTED;
        }

    }

    /**
     * Needs the activity field set beforehand, because each animation is loaded from its
     * resources.
     */
    private static void initAnimations() {
        c3animation = AnimationUtils.loadAnimation(activity, R.anim.circle3);
        c2_down_animation = AnimationUtils.loadAnimation(activity, R.anim.circle2_scale_down);
        c2_up_animation = AnimationUtils.loadAnimation(activity, R.anim.circle2_scale_up);
    }

    /**
     * The activity must be stored first, because both the view lookup and the animation loading
     * read the static activity field.
     */
    public static void initialize(Activity activity) {
        UIHelper.activity = activity;
        initializeUiComponent();
        initAnimations();
    }

    private static void initializeUiComponent() {
        // TimeInfo and txtTimeInfo both point to time_info_tv, so the visibility changes and the
        // text resets act on the same TextView.
        TimeInfo = activity.findViewById(R.id.time_info_tv);
        txtTimeInfo = activity.findViewById(R.id.time_info_tv);
        imgCircle = activity.findViewById(R.id.imgCircle);
        imgCircle2 = activity.findViewById(R.id.imgCircle2);
        imgCircle3 = activity.findViewById(R.id.imgCircle3);
        imgSwitch = activity.findViewById(R.id.imgSwitch);
        txtStatus = activity.findViewById(R.id.txtStatus);
        txtTitleStatus = activity.findViewById(R.id.txtTitleStatus);
        layout_country = activity.findViewById(R.id.layout_country);
    }

    /**
     * The dialog cannot be cancelled, so the user has to pick a button. The positive button calls
     * the given listener with a null View, and only when a listener was given. The negative button
     * ends the whole process with System.exit(0).
     */
    public static void showInternetAlertDialog(Activity activity, View.OnClickListener onClickListener) {
        AlertDialog alertDialog =
                new AlertDialog.Builder(activity, R.style.disconnectdialog).setTitle(R.string.nointernt_title)
                        .setMessage(R.string.nointernt_content)
                        .setCancelable(false)
                        .setPositiveButton(R.string.nointernt_positive_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (onClickListener != null)
                                    onClickListener.onClick(null);
                            }
                        })
                        .setNegativeButton(R.string.nointernt_negetive_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                System.exit(0);
                            }
                        }).create();

        // The dialog is shown only while the activity is still running; an activity already
        // finishing is just finished instead of showing it.
        if (!activity.isFinishing())
            alertDialog.show();
        else {
            activity.finish();
        }
    }

    /**
     * Works like showInternetAlertDialog with a different title and message, and reuses the
     * no-internet button labels and actions.
     */
    public static void showServiceNotAvailable(Activity activity, View.OnClickListener onClickListener) {

        AlertDialog alertDialog =
                new AlertDialog.Builder(activity, R.style.disconnectdialog).setTitle(R.string.servicenotavailable_title)
                        .setMessage(R.string.servicenotavailable_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.nointernt_positive_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (onClickListener != null)
                                    onClickListener.onClick(null);
                            }
                        })
                        .setNegativeButton(R.string.nointernt_negetive_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                System.exit(0);
                            }
                        }).create();

        if (!activity.isFinishing())
            alertDialog.show();
        else {
            activity.finish();
        }


    }
}
