/*
 * Loads and shows splash, connecting, connected, disconnected and rewarded ads. Each ad is wrapped
 * in an AdItem whose AdListener callbacks pass the outcome to a SplashService, a VPNService or a
 * VpnAdListener. The ad slots are static, so every AdHelper shares them. A load method builds an
 * AdItem, stores it in its slot and in current, then calls Load; the fail, dismiss and timeout
 * callbacks clear the slot so a later load can run. MainApplication.isMinimized decides whether an
 * ad is shown or dropped; when one is dropped, the VPN is stopped or the UI mode is switched
 * instead.
 */
package karen.develop.vpn3.Helper;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import karen.develop.vpn3.Ads.AdItem;
import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Interface.AdListener;
import karen.develop.vpn3.Interface.SplashService;
import karen.develop.vpn3.Interface.VPNService;
import karen.develop.vpn3.Interface.VpnAdListener;

public class AdHelper {

    final private String TAG = "Tester";
    /**
     * Most recently created AdItem of any kind; every load method overwrites it just before
     * calling Load.
     */
    public AdItem current;
    /**
     * Set by each constructor, so it points to whichever AdHelper was built last.
     */
    public static AdHelper instance;
    /**
     * Static slots shared by all instances. A non-null slot blocks or redirects the next load, and
     * the callbacks reset it to null when an ad fails, is dismissed or times out.
     */
    static AdItem splashAd;
    static AdItem acAd;
    static AdItem bcAd;
    static AdItem dcAd;
    static AdItem rewardedAd;

    private SplashService splashService;
    public VpnAdListener adListener;

    public VPNService vpnService;

    private InterstitialAd mRewardedAd;

    /**
     * Leaves vpnService and adListener null, so an instance built here suits only the splash flow.
     */
    public AdHelper(SplashService service){
        instance = this;
        splashService = service;
    }

    /**
     * Leaves splashService null, while loadSplashAd and its callbacks use splashService without a
     * null check.
     */
    public AdHelper(VPNService service, VpnAdListener adListener){
        instance = this;
        this.adListener = adListener;
        vpnService = service;
    }

    /**
     * Blocks a second loadConnectingAd; only that ad's fail, dismiss and timeout callbacks clear
     * it.
     */
    private boolean isLoadingConnectingAd = false;
    private boolean isLoadingConnectedAd = false;

    /**
     * Starts a load only when acAd is empty and no load is running; otherwise it shows whatever
     * acAd holds. Because acAd is assigned before Load, a second call made during the load reaches
     * the acAd branch below and calls showConnectedAd.
     */
    public void loadConnectedAd(String placement){
        if(Configs.getInstance().getAcunit() == null || Configs.getInstance().getAcunit() == "") {
            Logger.e(TAG, "acunit is null");
            return;
        }
        if(acAd == null && !isLoadingConnectedAd) {

            MainApplication.inited = true;
            Logger.e(TAG, "loadConnectedAd called");
            isLoadingConnectedAd = true;
            // The progress flag stays raised until the fail, dismiss or timeout callback lowers
            // it.
            MainApplication.isShowingProgress = true;
            AdListener listener = new AdListener() {
                @Override
                public void OnAdLoaded(AdItem adItem) {
                    acAd = adItem;
                    // If the timeout was not reached and the app is in the foreground, the ad is
                    // shown. If the timeout was not reached and the app is minimized, the ad is
                    // dropped and the VPN stopped. If the timeout was reached, the call goes to
                    // showConnectedAd, which itself stops the VPN when the app is minimized.
                    if(adItem.IsTimeoutReached() || !MainApplication.isMinimized)
                        showConnectedAd();
                    else {
                        acAd = null;
                        isLoadingConnectedAd = false;
                        Logger.e(TAG, "loadConnectedAd -> null OnAdLoaded");
                        vpnService.StopVPN();
                    }
                }

                @Override
                public void OnAdFailedToLoad(AdItem adItem) {
                    acAd = null;
                    isLoadingConnectedAd = false;
                    MainApplication.isShowingProgress = false;
                    // A failure stops the VPN only when the app is minimized and the timeout was
                    // not reached; the listener is told in every case.
                    if(!adItem.IsTimeoutReached() && MainApplication.isMinimized) {
                        MainApplication.onDisconnectedFromAdServerForDisconnecting();
                        vpnService.StopVPN();
                    }
                    if(adListener != null)
                        adListener.OnConnectedAdFailedToLoad();
                }

                @Override
                public void OnAdShowed(AdItem adItem) {

                }

                @Override
                public void OnAdDismissed(AdItem adItem) {
                    acAd = null;
                    isLoadingConnectedAd = false;
                    MainApplication.isShowingProgress = false;
                    if(adListener != null)
                        adListener.OnConnectedAdDismissed();
                }

                @Override
                public void OnAdTimeout(AdItem adItem) {

                    acAd = null;
                    isLoadingConnectedAd = false;
                    MainApplication.isShowingProgress = false;
                    if(adListener != null)
                        adListener.OnConnectedAdTimeout();
                }

                @Override
                public void OnAdClicked(AdItem ad) {

                }

            };
            // Built from the last launched activity with the configured ad timeout. acAd and
            // current are set before Load, so the slot is occupied for the whole load.
            AdItem ad = new AdItem(MainApplication.lastLaunchedActivity, listener, Configs.getInstance().getAcunit(), Configs.getInstance().getAdTimeOut(), true, placement);
            acAd = ad;
            current = ad;
            acAd.Load();
            return;
        }
        if(acAd != null){
            Logger.e(TAG, "acAd is not null");
            showConnectedAd();
        }
        if(isLoadingConnectedAd){
            Logger.e(TAG, "isLoadingConnectedAd is true");
        }
    }

    /**
     * If a loaded dcAd is already held, shows it and returns without loading. There is no
     * in-flight flag here, so each call that gets past that check starts a new load and replaces
     * dcAd.
     */
    public void loadDisconnectedAd(String placement, boolean isShowOnLoaded){
        if(Configs.getInstance().getDcunit() == null || Configs.getInstance().getDcunit() == "") {
            Logger.e(TAG, "dcunit is null");
            return;
        }
        if(dcAd != null && dcAd.getAdObject() != null){
            Logger.e(TAG, "dcAd is not null");
            showDisconnectedAd();
            return;
        }
        MainApplication.isShowingProgress = true;
        MainApplication.inited = true;
        Logger.e(TAG, "loadDisconnectedAd called");
        AdItem ad = new AdItem(MainApplication.lastLaunchedActivity, new AdListener() {
            @Override
            public void OnAdLoaded(AdItem adItem) {
                dcAd = adItem;

                // If the app is minimized at load time, the ad is dropped and the UI set to
                // connected. With isShowOnLoaded true, showDisconnectedAd then finds dcAd null and
                // stops the VPN if vpnService is set.
                if(MainApplication.isMinimized) {
                    dcAd = null;
                    UIHelper.changeUiModeToConnected();
                }

                if(isShowOnLoaded)
                    showDisconnectedAd();
                // The loaded callback is sent even when the ad was just dropped above.
                if(adListener != null)
                    adListener.OnDisonnectedAdLoaded();
            }

            @Override
            public void OnAdFailedToLoad(AdItem adItem) {
                dcAd = null;
                MainApplication.isShowingProgress = false;
                // A failure in the foreground stops the VPN directly; when the app is minimized,
                // the UI is switched to connected instead.
                if(!MainApplication.isMinimized)
                    vpnService.StopVPN();
                else
                    UIHelper.changeUiModeToConnected();
                if(adListener != null)
                    adListener.OnDisonnectedAdFailedToLoad();
            }

            @Override
            public void OnAdShowed(AdItem adItem) {

            }

            @Override
            public void OnAdDismissed(AdItem adItem) {
                dcAd = null;
                MainApplication.isShowingProgress = false;
                if(adListener != null)
                    adListener.OnDisconnectedAdDismissed();
            }

            @Override
            public void OnAdTimeout(AdItem adItem) {
                dcAd = null;

                MainApplication.isShowingProgress = false;
                if(adListener != null)
                    adListener.OnDisconnectedAdTimeout();
            }

            @Override
            public void OnAdClicked(AdItem ad) {

            }
        }, Configs.getInstance().getDcunit(), Configs.getInstance().getAdTimeOut(), placement.length() > 0, placement);
        dcAd = ad;
        current = ad;
        dcAd.Load();
    }

    /**
     * Returns false without loading when no rewarded unit is configured or the rewardedAd slot is
     * taken. Since the slot is filled before Load, a load that is still running also counts as
     * taken. Returns true once a load starts.
     */
    public boolean loadRewardedAd(String placement){
        if(Configs.getInstance().getRewarded() == null || Configs.getInstance().getRewarded() == "") {
            Logger.e(TAG, "rewarded is null");
            return false;
        }
        if(rewardedAd != null){
            Logger.e(TAG, "rewardedAd is not null");
            return false;
        }
        Logger.e(TAG, "loadRewardedAd called");
        AdItem ad = new AdItem(MainApplication.lastLaunchedActivity, new AdListener() {
            @Override
            public void OnAdLoaded(AdItem adItem) {
                rewardedAd = adItem;
                // If the ad has not timed out and the app is minimized, it is dropped. If it has
                // not timed out and the app is in the foreground, it is shown. If it has timed
                // out, it stays in the slot unshown, so later calls return false until a callback
                // clears it.
                if(!adItem.IsTimeoutReached() && MainApplication.isMinimized)
                    rewardedAd = null;
                if(!adItem.IsTimeoutReached() && !MainApplication.isMinimized)
                    showRewardedAd();
            }

            @Override
            public void OnAdFailedToLoad(AdItem adItem) {
                rewardedAd = null;
                // A failure is reported only while the app is in the foreground.
                if(!MainApplication.isMinimized && adListener != null)
                    adListener.OnRewardedAdFailedToLoad();
            }

            @Override
            public void OnAdShowed(AdItem adItem) {
            }

            @Override
            public void OnAdDismissed(AdItem adItem) {
                rewardedAd = null;
                if(adListener != null)
                    adListener.OnRewardedAdDismissed();
            }

            @Override
            public void OnAdTimeout(AdItem adItem) {
                rewardedAd = null;
                if(adListener != null)
                    adListener.OnRewardedAdTimeout();
            }

            @Override
            public void OnAdClicked(AdItem ad) {
            }
        }, Configs.getInstance().getRewarded(), Configs.getInstance().getAdTimeOut(), true, placement);
        rewardedAd = ad;
        current = ad;
        rewardedAd.Load();
        return true;
    }

    /**
     * dcAd is filled before its load completes, so the ad-object check is what tells a loaded ad
     * from a pending one.
     */
    public boolean isDisconnectAdReady(){
        return dcAd != null && dcAd.getAdObject() != null;
    }

    /**
     * Checks only that a disconnected ad unit is configured, not whether an ad is loaded.
     */
    public boolean isDisconnectAdExists(){
        return (Configs.getInstance().getDcunit() != null && Configs.getInstance().getDcunit() != "");
    }

    public boolean isRewardedAdExists(){
        return (Configs.getInstance().getRewarded() != null && Configs.getInstance().getRewarded() != "");
    }

    /**
     * Without a splash unit, reports a dismissal at once so the splash flow can move on. The
     * loaded callback only notifies splashService; showing is left to showSplashAd.
     */
    public void loadSplashAd(){
        MainApplication.inited = true;
        Logger.e(TAG, "loadSplashAd");
        if(Configs.getInstance().getSplash() == null || Configs.getInstance().getSplash() == ""){
            splashService.OnSplashAdDismissed();
            return;
        }
        Logger.e("AdHelper", "loadSplashAd called");
        Logger.e(TAG, "Splash Ad : " + Configs.getInstance().getSplash());
        AdItem ad = new AdItem(MainApplication.lastLaunchedActivity, new AdListener() {
            @Override
            public void OnAdLoaded(AdItem ad) {
                Logger.e(TAG, "On Splash Ad Loaded");
                if(!MainApplication.isMinimized)
                    splashService.OnSplashAdLoaded();
            }

            @Override
            public void OnAdFailedToLoad(AdItem ad) {
                splashAd = null;
                Logger.e(TAG, "On Splash load failed");
                splashService.OnSplashAdFailedToLoad();
            }

            @Override
            public void OnAdShowed(AdItem ad) {

            }

            @Override
            public void OnAdDismissed(AdItem ad) {
                splashAd = null;
                if(MainApplication.currentActivity == "SplashActivity")
                    splashService.OnSplashAdDismissed();
            }

            @Override
            public void OnAdTimeout(AdItem ad) {
                splashAd = null;
                Logger.e(TAG, "On Splash Ad timeout");
                splashService.OnSplashAdTimeout();
            }

            @Override
            public void OnAdClicked(AdItem ad) {
                Logger.e(TAG, "On Splash ad clicked");
            }
        }, Configs.getInstance().getSplash(), Configs.getInstance().getSplashTimeOut(), false, "");
        splashAd = ad;
        current = ad;
        splashAd.Load();
    }

    /**
     * When the app is minimized, the ad is discarded and the VPN stopped rather than the ad shown,
     * so vpnService must be set on this path.
     */
    public void showConnectedAd(){
        if(acAd == null)
            return;
        Logger.e(TAG, "showConnectedAd called");
        if(MainApplication.isMinimized){
            Logger.e(TAG, "App minimized. Stop VPN");
            vpnService.StopVPN();
            acAd = null;
            return;
        }
        acAd.Show();
    }

    public boolean isConnectingAdLoaded(){
        return bcAd != null;
    }

    /**
     * isLoadingConnectingAd blocks another load until the ad fails, is dismissed or times out.
     * This AdItem is built without a timeout or placement.
     */
    public void loadConnectingAd(){
        if(Configs.getInstance().getBcunit() != null && Configs.getInstance().getBcunit() != "" && !isLoadingConnectingAd){
            Logger.e(TAG, "loadConnectingAd called");
            isLoadingConnectingAd = true;

            Logger.e(TAG, "Before Connect Ad : " + Configs.getInstance().getBcunit());
            MainApplication.inited = true;
            AdItem ad = new AdItem(MainApplication.lastLaunchedActivity, new AdListener() {
                @Override
                public void OnAdLoaded(AdItem ad) {
                    // bcAd is filled only on a successful load, so isConnectingAdLoaded means a
                    // loaded ad, not a pending one.
                    bcAd = ad;
                    if(adListener != null)
                        adListener.OnConnectingAdLoaded();
                }

                @Override
                public void OnAdFailedToLoad(AdItem ad) {
                    // A failure leaves bcAd as it was and only reopens loading.
                    isLoadingConnectingAd = false;
                    if(adListener != null)
                        adListener.OnConnectingAdFailedToLoad();
                }

                @Override
                public void OnAdShowed(AdItem ad) {
                }

                @Override
                public void OnAdDismissed(AdItem ad) {
                    bcAd = null;
                    isLoadingConnectingAd = false;
                    if(adListener != null)
                        adListener.OnConnectingAdDismissed();
                }

                @Override
                public void OnAdTimeout(AdItem ad) {
                    bcAd = null;
                    isLoadingConnectingAd = false;
                    if(adListener != null)
                        adListener.OnConnectingAdTimeout();
                }

                @Override
                public void OnAdClicked(AdItem ad) {

                }
            }, Configs.getInstance().getBcunit());
            current = ad;
            ad.Load();
        }
    }

    /**
     * Returns without showing, and keeps splashAd, when nothing is loaded or the app is minimized.
     */
    public void showSplashAd(){
        if(splashAd == null){
            return;
        }
        if (MainApplication.isMinimized) {

            return;
        }
        Logger.e("AD_ACTIVITY", "showSplashAd called");
        MainApplication.onBeforeShowingAd();
        splashAd.Show();
    }

    /**
     * Skips showing once the VPN is already connected. When the app is minimized, the UI goes back
     * to disconnected while bcAd is kept.
     */
    public void showConnectingAd(){
        if(bcAd == null)
            return;
        if(MainApplication.vpnState == VpnStateManager.STATE_CONNECTED)
            return;
        if (MainApplication.isMinimized) {
            UIHelper.changeUiModeToDisconnected();
            return;
        }
        Logger.e(TAG, "showConnectingAd called");
        MainApplication.onBeforeShowingAd();
        bcAd.Show();
    }

    /**
     * With no ad, stops the VPN directly. When the app is minimized, drops the ad and sets the UI
     * to connected.
     */
    public void showDisconnectedAd(){
        Logger.e(TAG, "showDisconnectedAd called");
        if(dcAd == null) {
            Logger.e(TAG, "showDisconnectedAd dcAd si null");
            if(vpnService != null)
                vpnService.StopVPN();
            return;
        }
        if (MainApplication.isMinimized) {
            dcAd = null;
            Logger.e(TAG, "showDisconnectedAd MainApplication.isMinimized");
            UIHelper.changeUiModeToConnected();
            return;
        }
        dcAd.Show();
    }

    /**
     * A minimized app leaves the rewarded ad in its slot, so a later call can still show it.
     */
    public void showRewardedAd(){
        Logger.e(TAG, "showRewardedAd called");
        if(rewardedAd == null)
            return;
        if(MainApplication.isMinimized)
            return;
        rewardedAd.Show();
    }

}
