/*
 * Connects through the servers that loadData fetches from the backend. The tests check which
 * server the connection ends on and what the UI listener and the V2Ray broadcast report. One test
 * taps the main screen's switch; the others build a VpnServiceImpl through connect. The assertions
 * expect server 1 to fail as a VPN server and the connection to settle on server 2.
 */
package karen.develop.vpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.Collections;

import karen.develop.vpn3.Activity.DisconnectActivity;
import karen.develop.vpn3.Activity.MainActivity;
import karen.develop.vpn3.Application.DataManager;
import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Application.PrefManager;
import karen.develop.vpn3.Application.VpnServiceImpl;
import karen.develop.vpn3.Helper.UIHelper;
import karen.develop.vpn3.Helper.VpnStateManager;
import karen.develop.vpn3.Interface.VpnUiListener;
import karen.develop.vpn3.Model.Server;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConnectTest extends AppHarness {

    @Test
    public void tapConnectsPastTheDeadServerAndTheNextTapOpensTheDisconnectScreen() {
        loadData();
        // Selects server 1, so the connection starts there and has to move on to reach server 2.
        MainApplication.prefManager.SaveStringData(PrefManager.KEY_SELECTED_SERVER_ID, "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);

        main.findViewById(R.id.imgSwitch).performClick();
        await(() -> UIHelper.connected);
        assertEquals("2", VpnServiceImpl.Server_ID);
        assertEquals(VpnStateManager.STATE_CONNECTED, MainApplication.vpnState);
        TextView time = main.findViewById(R.id.time_info_tv);
        await(() -> time.getText().toString().equals(" 00:00:01"));

        main.findViewById(R.id.imgSwitch).performClick();
        // The second tap disconnects and starts DisconnectActivity; afterwards the tunnel
        // broadcast must report V2RAY_DISCONNECTED.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(DisconnectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(VpnStateManager.STATE_DISCONNECTED, VpnStateManager.getV2rayState());
        assertEquals("V2RAY_DISCONNECTED", tunnelState);
    }

    @Test
    public void pingVerificationMovesPastTheDeadServer() throws Exception {
        loadData();
        // Under verify method 2 the dead server must be reported exactly once before server 2
        // connects.
        configure("{\"VPNServerVerifyMethod\": 2}");
        connect(DataManager.getVPNServers());

        await(() -> events.contains("onConnectedSuccessfully"));
        assertEquals("2", VpnServiceImpl.Server_ID);
        assertEquals(1, Collections.frequency(events, "onServerNotReachable"));
    }

    @Test
    public void adServersAreVerifiedByAnAdLoad() throws Exception {
        loadData();
        Server adServer = DataManager.findVPNServerById("1");
        // Type 1 puts the server into getAdServers, so it is verified by an ad load, and server 1
        // then connects.
        adServer.setType(1);
        connect(DataManager.getAdServers());

        await(() -> events.contains("onConnectedSuccessfully"));
        assertEquals("1", VpnServiceImpl.Server_ID);
    }

    @Test
    public void failedAdVerificationOnEveryServerGivesUp() throws Exception {
        loadData();
        // Method 1 with an empty verify unit makes every ad verification fail. Both servers are
        // then reported unreachable and the tunnel ends disconnected.
        configure("{\"VPNServerVerifyMethod\": 1, \"verifyUnit\": \"\"}");
        connect(DataManager.getVPNServers());

        await(() -> events.contains("onVpnCompletelyFailedToConnect"));
        assertEquals(2, Collections.frequency(events, "onServerNotReachable"));
        assertFalse(events.contains("onConnectedSuccessfully"));
        assertTrue(tunnelState.equals("V2RAY_DISCONNECTED"));
    }

    private void connect(java.util.List<Server> servers) {
        VpnServiceImpl vpn = new VpnServiceImpl(activity(), servers, recorder(VpnUiListener.class), servers.size(), true, 2000, 2);
        vpn.initVpn(false);
        vpn.StartVPN();
    }
}
