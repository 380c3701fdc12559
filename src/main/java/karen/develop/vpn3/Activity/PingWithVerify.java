/*
 * Measures one server's delay by running a test-mode VPN connection and reporting its progress to
 * a PingListener. pingWithVerify builds a VpnServiceImpl whose UI callbacks turn connection events
 * into startPinging, setPing and endPinging calls. Those calls always refer to the static
 * VpnServiceImpl.selectedServer. The caller must set pingPosition before calling pingWithVerify,
 * because that index selects the config to try.
 */
package karen.develop.vpn3.Activity;

import android.app.Activity;

import dev.dev7.lib.v2ray.V2rayController;

import java.util.Date;
import java.util.List;

import karen.develop.vpn3.Application.DataManager;
import karen.develop.vpn3.Application.VpnServiceImpl;
import karen.develop.vpn3.Interface.PingListener;
import karen.develop.vpn3.Interface.VpnUiListener;
import karen.develop.vpn3.Model.Server;

public class PingWithVerify  {
    public int pingPosition;
    private long startTime;
    private long endTime;
    private long ping;
    private boolean success;
    private PingListener pingListener;
    private Activity activity;
    private List<Server> servers;


    public PingWithVerify(Activity activity, List<Server> servers, PingListener pingListener) {
        this.pingListener = pingListener;
        this.activity = activity;
        this.servers = servers;
    }


    public void pingWithVerify() {

        // Connecting marks the server as pinging. Reaching the server or failing to reach it both
        // clear that flag and report a ping, which is -1 when the server is unreachable. The
        // remaining callbacks do nothing.
        VpnServiceImpl vpnServiceImpl = new VpnServiceImpl(activity, servers, new VpnUiListener() {
            @Override
            public void onServerNotReachable() {

                endTime = new Date().getTime();
                ping = -1;

                VpnServiceImpl.selectedServer.setPinging(false);
                pingListener.setPing(VpnServiceImpl.selectedServer, ping);
                pingListener.endPinging(VpnServiceImpl.selectedServer);

            }

            @Override
            public void onConnectedSuccessfully() {

                endTime = new Date().getTime();


                // The reported ping comes from V2rayController's delay for the server's config;
                // startTime and endTime are recorded but are not used to compute it.
                String delay = V2rayController.getV2rayServerDelay(VpnServiceImpl.selectedServer.getConfig());

                ping = delay == "Error" ? -1 : Integer.parseInt(delay);
                VpnServiceImpl.selectedServer.setPinging(false);
                pingListener.setPing(VpnServiceImpl.selectedServer, ping);
                pingListener.endPinging(VpnServiceImpl.selectedServer);

            }

            @Override
            public void onConnecting() {
                VpnServiceImpl.selectedServer.setPinging(true);
                pingListener.startPinging(VpnServiceImpl.selectedServer);
                startTime = new Date().getTime();
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onVpnCompletelyFailedToConnect() {

            }

            @Override
            public void onBeforeConnected() {

            }

            @Override
            public void OnStatReceived() {

            }
        }, DataManager.getVPNServers().size(), true, 10000, 1);




        // Steps run in this order: select the config at pingPosition, set VERIFY_METHOD to 0,
        // initialise with true, set isTestMode, then start. VERIFY_METHOD and isTestMode are
        // static, so they are shared by every VpnServiceImpl instance.
        vpnServiceImpl.SetConfigIndex(pingPosition);

        VpnServiceImpl.VERIFY_METHOD = 0;

        vpnServiceImpl.initVpn(true);


        VpnServiceImpl.isTestMode = true;

        vpnServiceImpl.StartVPN();
    }
}
