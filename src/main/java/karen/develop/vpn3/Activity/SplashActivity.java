package karen.develop.vpn3.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Helper.AdHelper;
import karen.develop.vpn3.Helper.DataService;
import karen.develop.vpn3.Helper.IPLocationHelper;
import karen.develop.vpn3.Helper.IPLocationLoader;
import karen.develop.vpn3.Helper.UIHelper;
import karen.develop.vpn3.Helper.UrlDataLoader;
import karen.develop.vpn3.Helper.UrlHelper;
import karen.develop.vpn3.Interface.DataServiceListener;
import karen.develop.vpn3.Interface.OnFinishListener;
import karen.develop.vpn3.Interface.SplashService;
import karen.develop.vpn3.databinding.ActivitySplashScreenBinding;

/**
 * The launcher: loads the backend URLs, the data and the location, shows the splash ad, then
 * opens the connection screen.
 */
public class SplashActivity extends BaseActivity implements SplashService, DataServiceListener {
    private boolean isMainOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivitySplashScreenBinding.inflate(getLayoutInflater()).getRoot());
        MainApplication.currentActivity = "SplashActivity";

        loadUrlData();
    }

    private void loadUrlData() {
        UrlDataLoader.load(this, new OnFinishListener() {
            @Override
            public void onJobFinished() {
                if (UrlHelper.getBackendUrls().isEmpty()) {
                    UIHelper.showInternetAlertDialog(SplashActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadUrlData();
                        }
                    });
                    return;
                }
                DataService.getDataFromServer(SplashActivity.this, SplashActivity.this);
            }
        });
    }

    @Override
    public void onGetDataFromServerFinished() {
        IPLocationLoader.load(this, new OnFinishListener() {
            @Override
            public void onJobFinished() {
                if (IPLocationHelper.ipLocationData == null)
                    IPLocationHelper.update(SplashActivity.this, null);
                new AdHelper(SplashActivity.this).loadSplashAd();
            }
        });
    }

    @Override
    public void onGetDataFromServerFailed() {
        UIHelper.showServiceNotAvailable(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataService.getDataFromServer(SplashActivity.this, SplashActivity.this);
            }
        });
    }

    @Override
    public void OnSplashAdLoaded() {
        AdHelper.instance.showSplashAd();
    }

    @Override
    public void OnSplashAdFailedToLoad() {
        openMainActivity();
    }

    @Override
    public void OnSplashAdDismissed() {
        openMainActivity();
    }

    @Override
    public void OnSplashAdTimeout() {
        openMainActivity();
    }

    private void openMainActivity() {
        if (isMainOpened)
            return;
        isMainOpened = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
