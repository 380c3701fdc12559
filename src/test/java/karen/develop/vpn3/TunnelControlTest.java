package karen.develop.vpn3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import karen.develop.vpn3.Application.DataManager;
import karen.develop.vpn3.Application.VpnServiceImpl;

import org.junit.Test;

public class TunnelControlTest extends AppHarness {

    @Test
    public void directStartAndStopDriveTheTunnel() {
        loadData();
        activity();
        VpnServiceImpl.StartVPNService(null);
        idle(50);
        // Starting with a null server is expected to do nothing, so no state ever arrives.
        assertEquals("", tunnelState);

        VpnServiceImpl.StartVPNService(DataManager.findVPNServerById("2"));
        await(() -> tunnelState.equals("V2RAY_CONNECTED"));
        VpnServiceImpl.StopVPNService();
        idle(50);
        // StopVPNService alone leaves the tunnel connected; only StopV2Ray ends it.
        assertEquals("V2RAY_CONNECTED", tunnelState);
        VpnServiceImpl.StopV2Ray();
        await(() -> tunnelState.equals("V2RAY_DISCONNECTED"));
    }

    @Test
    public void theSessionTimerStopsTheTunnelOnlyWhenToldTo() {
        loadData();
        activity();
        VpnServiceImpl.StartVPNService(DataManager.findVPNServerById("2"));
        await(() -> tunnelState.equals("V2RAY_CONNECTED"));

        // The two timer calls differ only in the last flag. With false, 6 s pass and the tunnel
        // stays up. With true, it is up after 4 s and down after 6 s, so the stop comes between 4
        // and 6 s, consistent with the 5000 argument.
        VpnServiceImpl.startCheckNetworkTimer(app, "", 1000, 5000, false, false);
        // idleFor moves the main looper's clock forward and runs every task that falls due, so the
        // timer fires without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("V2RAY_CONNECTED", tunnelState);

        VpnServiceImpl.startCheckNetworkTimer(app, "", 1000, 5000, false, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("V2RAY_CONNECTED", tunnelState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("V2RAY_DISCONNECTED", tunnelState);
    }
}
