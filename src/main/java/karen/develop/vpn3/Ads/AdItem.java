package karen.develop.vpn3.Ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import karen.develop.vpn3.Application.JavaCodes;
import karen.develop.vpn3.Helper.Logger;
import karen.develop.vpn3.Interface.AdListener;
import karen.develop.vpn3.R;

/**
 * One interstitial ad of one unit. With a timeout, OnAdTimeout fires when the ad has not loaded in
 * time; a later load result is still reported, and IsTimeoutReached tells it apart.
 */
public class AdItem {
    private final Activity activity;
    private final AdListener listener;
    private final String unit;
    private final int timeoutMs;
    private final boolean showProgress;
    private final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAd adObject;
    private ProgressDialog progressDialog;
    private boolean timeoutReached;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            timeoutReached = true;
            dismissProgress();
            listener.OnAdTimeout(AdItem.this);
        }
    };

    public AdItem(Activity activity, AdListener listener, String unit) {
        this(activity, listener, unit, 0, false, "");
    }

    public AdItem(Activity activity, AdListener listener, String unit, int timeoutMs, boolean showProgress, String placement) {
        this.activity = activity;
        this.listener = listener;
        this.unit = unit;
        this.timeoutMs = timeoutMs;
        this.showProgress = showProgress;
        this.placement = placement;
    }

    public void Load() {
        Logger.e("AdItem", "Load " + placement + " : " + unit);
        if (showProgress)
            progressDialog = JavaCodes.showProgressDialog(activity, activity.getString(R.string.loading));
        if (timeoutMs > 0)
            handler.postDelayed(timeout, timeoutMs);
        InterstitialAd.load(activity, unit, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loadEnded();
                adObject = ad;
                listener.OnAdLoaded(AdItem.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loadEnded();
                Logger.e("AdItem", "Failed to load " + unit + " : " + error.getMessage());
                listener.OnAdFailedToLoad(AdItem.this);
            }
        });
    }

    public void Show() {
        if (adObject == null)
            return;
        adObject.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.OnAdShowed(AdItem.this);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                listener.OnAdDismissed(AdItem.this);
            }

            @Override
            public void onAdClicked() {
                listener.OnAdClicked(AdItem.this);
            }
        });
        adObject.show(activity);
    }

    public boolean IsTimeoutReached() {
        return timeoutReached;
    }

    public InterstitialAd getAdObject() {
        return adObject;
    }

    private void loadEnded() {
        handler.removeCallbacks(timeout);
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
