/*
 * Shows the disconnected screen: on creation it binds the layout's views, attaches one shared
 * click listener to the share, update and close buttons, and asks the IP-location loader for the
 * user's country, which it saves in preferences and shows in the location label. Whether an update
 * is available decides whether the update panel or the share panel is visible, and the update
 * panel is shaken three times on timers. GetPublicIP fetches the public IP, country and a timing
 * over Volley and fills the IP, location and ping labels. It measures that timing from
 * startRequestTime, which onCreate sets before any request starts.
 */
package karen.develop.vpn3.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Locale;

import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Application.PrefManager;
import karen.develop.vpn3.Helper.AnimationHelper;
import karen.develop.vpn3.Helper.Configs;
import karen.develop.vpn3.Helper.IPLocationHelper;
import karen.develop.vpn3.Helper.IPLocationLoader;
import karen.develop.vpn3.Helper.IntentHelper;
import karen.develop.vpn3.Helper.UpdateHelper;
import karen.develop.vpn3.Interface.OnFinishListener;
import karen.develop.vpn3.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DisconnectActivity extends BaseActivity {
    private ImageView imgClose, imgFlag;
    private TextView txtLocation, txtIP, txtUpdate;

    private TextView txtPing;
    private LinearLayout viewUpdate;
    private LinearLayout direct, gplay, directup, gplayup;
    private LinearLayout viewShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disconnected);
        MainApplication.currentActivity = "DisconnectActivity";

        // Views must be bound before loadIPLocationData and the update check below, because both
        // write to them.
        findViews();

        // Starting point for the ping shown by GetPublicIP, so the measured time covers everything
        // from screen creation to the response, not only the network round trip.
        startRequestTime = System.currentTimeMillis();

        loadIPLocationData();

        // Exactly one of the update and share panels is visible after this branch.
        if (UpdateHelper.isUpdateAvailable()) {
            viewUpdate.setVisibility(View.VISIBLE);
            viewShare.setVisibility(View.GONE);

            // Three separate shakes at 1, 3 and 6 seconds after creation; each delay counts from
            // now, not from the previous shake.
            shakeUpdateView(1000);
            shakeUpdateView(3000);
            shakeUpdateView(6000);

        } else {
            viewUpdate.setVisibility(View.GONE);
            viewShare.setVisibility(View.VISIBLE);

        }



        // The layout's default update text is replaced only when the config provides a non-null,
        // non-empty string.
        if (Configs.getInstance().getUpdateText() != null && !Configs.getInstance().getUpdateText().isEmpty()) {
            txtUpdate.setText(Configs.getInstance().getUpdateText());
        }

    }

    /**
     * Posts one shake of the update panel after delay milliseconds; the Handler binds to the
     * calling thread's looper, so calls from onCreate run the animation on the main thread.
     */
    private void shakeUpdateView(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationHelper.shakeBox(DisconnectActivity.this, viewUpdate);
            }
        }, delay);
    }




    long startRequestTime = 0;

    /**
     * Does nothing when IP-location data is disabled in the config. Otherwise the loader calls
     * back when its job finishes, and the callback reads the country from the shared
     * IPLocationHelper.ipLocationData. Any exception in the callback is printed and leaves both
     * the label and the stored preference unchanged.
     */
    private void loadIPLocationData() {

        if (Configs.getInstance().isIPLocationDataEnabled()) {
            IPLocationLoader.load(DisconnectActivity.this, new OnFinishListener() {
                @Override
                public void onJobFinished() {

                    try {

                        String country = IPLocationHelper.ipLocationData.getCountry();

                        MainApplication.prefManager.SaveStringData(PrefManager.KEY_COUNTRY, country);

                        txtLocation.setText(getResources().getString(R.string.location) + country);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }


    }

    /**
     * Sends a GET whose JSON reply must hold the keys query, country and countryCode, where query
     * is shown as the public IP; the request body is built from an empty map.
     */
    private void GetPublicIP() {
        HashMap<String, String> params = new HashMap<>();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://ip-api.com/json/",
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                long endRequestTime = System.currentTimeMillis();
                // Example: if onCreate set startRequestTime at 10,000 ms and the response arrives
                // at 10,350 ms, the ping label reads 350 ms.
                long time = endRequestTime - startRequestTime;

                try {

                    String ip = response.getString("query");
                    String country = response.getString("country");
                    response.getString("countryCode").toLowerCase(Locale.ROOT);

                    txtIP.setText(getResources().getString(R.string.publicip) + ip);
                    txtLocation.setText(getResources().getString(R.string.location) + country);
                    txtPing.setText(getResources().getString(R.string.ping) + time + " ms");


                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });

        // Each call creates a new queue, and the finished listener stops it once its single
        // request completes.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        int socketTimeout = 3000;

        // Each attempt waits up to 3000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

    }


    private void findViews() {
        imgClose = findViewById(R.id.imgClose);
        txtLocation = findViewById(R.id.txtLocation);
        txtIP = findViewById(R.id.txtIP);
        txtPing = findViewById(R.id.txtPing);
        txtUpdate = findViewById(R.id.txtUpdate);
        imgFlag = findViewById(R.id.imgFlag);

        direct = findViewById(R.id.direct);
        gplay = findViewById(R.id.gplay);
        directup = findViewById(R.id.directup);
        gplayup = findViewById(R.id.gplayup);

        viewShare = findViewById(R.id.viewShare);
        viewUpdate = findViewById(R.id.viewUpdate);

        // One listener serves all five clickable views and dispatches on the view id; the Play
        // update button takes its link from the config, and close finishes the activity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                    case R.id.gplay:
                        IntentHelper.GooglePlayShare(DisconnectActivity.this);
                        break;

                    case R.id.direct:
                        IntentHelper.DirectShare(DisconnectActivity.this);
                        break;

                    case R.id.directup:
                        IntentHelper.onUpdateClick(DisconnectActivity.this);
                        break;
                    case R.id.gplayup:
                        IntentHelper.openApplicationPageOnGooglePlay(Configs.getInstance().getGplaylink(), DisconnectActivity.this);
                        break;


                    case R.id.imgClose:
                        finish();
                        break;

                    default:
                        break;
                }
            }
        };

        imgClose.setOnClickListener(onClickListener);
        direct.setOnClickListener(onClickListener);
        gplay.setOnClickListener(onClickListener);
        directup.setOnClickListener(onClickListener);
        gplayup.setOnClickListener(onClickListener);
    }
}
