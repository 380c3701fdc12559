/*
 * Drives AdHelper on a live activity and records each call it makes to the VPN service, VPN ad
 * listener or splash service through recorder proxies. The tests check when an ad slot is taken or
 * freed. A rewarded load is refused while one is active, and an empty splash unit reports one
 * dismissal. A connected ad while minimized stops the VPN, and a failed load clears the progress
 * flag.
 */
package karen.develop.vpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import karen.develop.vpn3.Ads.AdItem;
import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Helper.AdHelper;
import karen.develop.vpn3.Interface.AdListener;
import karen.develop.vpn3.Interface.SplashService;
import karen.develop.vpn3.Interface.VPNService;
import karen.develop.vpn3.Interface.VpnAdListener;

import org.junit.Test;

public class AdHelperTest extends AppHarness {

    @Test
    public void rewardedAdHoldsItsSlotUntilDismissed() throws Exception {
        activity();
        AdHelper ads = new AdHelper(recorder(VPNService.class), recorder(VpnAdListener.class));

        assertTrue(ads.loadRewardedAd("reward"));
        // A second load before the first ad is dismissed returns false, because the rewarded slot
        // is still held.
        assertFalse(ads.loadRewardedAd("reward"));
        await(() -> events.contains("OnRewardedAdDismissed"));
        assertTrue(ads.loadRewardedAd("reward"));

        // An empty rewarded unit makes isRewardedAdExists false, so loading is refused even though
        // the slot is free again.
        configure("{\"rewarded\": \"\"}");
        assertFalse(ads.isRewardedAdExists());
        assertFalse(ads.loadRewardedAd("reward"));
    }

    @Test
    public void withoutASplashUnitTheSplashMovesOnOnce() throws Exception {
        activity();
        configure("{\"splash\": \"\"}");

        new AdHelper(recorder(SplashService.class)).loadSplashAd();
        // The 200 ms of looper time gives any repeated callback a chance to show up, so the check
        // is that exactly one dismissal arrives.
        idle(200);
        assertEquals(List.of("OnSplashAdDismissed"), events);
    }

    @Test
    public void aConnectedAdLoadedWhileMinimizedStopsTheVpn() {
        activity();
        MainApplication.isMinimized = true;

        new AdHelper(recorder(VPNService.class), recorder(VpnAdListener.class)).loadConnectedAd("connected");
        idle(200);
        assertEquals(List.of("StopVPN"), events);
    }

    @Test
    public void failedLoadsClearTheProgressAndLetTheConnectingAdLoadAgain() throws Exception {
        activity();
        AdHelper ads = new AdHelper(recorder(VPNService.class), recorder(VpnAdListener.class));

        ads.loadDisconnectedAd("disconnect", true);
        assertTrue(MainApplication.isShowingProgress);
        // Invokes the ad's own listener the same way the SDK would, so no network reply is needed.
        failLoad(ads.current);
        assertFalse(MainApplication.isShowingProgress);
        assertEquals(List.of("StopVPN", "OnDisonnectedAdFailedToLoad"), events);

        ads.loadConnectingAd();
        AdItem first = ads.current;
        failLoad(first);
        // The failure released the connecting slot, so this load builds a new AdItem instead of
        // keeping the first.
        ads.loadConnectingAd();
        assertNotSame(first, ads.current);
    }

    /**
     * Reports a failed load to the ad's listener, as the ad SDK does when it has no ad.
     */
    private static void failLoad(AdItem ad) throws Exception {
        Field listener = AdItem.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((AdListener) listener.get(ad)).OnAdFailedToLoad(ad);
    }
}
