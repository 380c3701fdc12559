package karen.develop.vpn3.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import karen.develop.vpn3.Application.DataManager;
import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Application.PrefManager;
import karen.develop.vpn3.Application.VpnServiceImpl;
import karen.develop.vpn3.Helper.AdHelper;
import karen.develop.vpn3.Helper.Configs;
import karen.develop.vpn3.Helper.UIHelper;
import karen.develop.vpn3.Helper.VpnStateManager;
import karen.develop.vpn3.Interface.VpnAdListener;
import karen.develop.vpn3.Interface.VpnUiListener;
import karen.develop.vpn3.Model.Server;
import karen.develop.vpn3.R;

/**
 * The connection screen: one tap connects through the selected server (moving on to the next one
 * when it fails), the next tap disconnects and opens the disconnect screen.
 */
public class MainActivity extends BaseActivity implements VpnUiListener, VpnAdListener {
    private VpnServiceImpl vpnService;
    private AdHelper adHelper;
    private TextView txtTimeInfo;
    private boolean isSessionConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MainApplication.currentActivity = "MainActivity";

        UIHelper.initialize(this);
        UIHelper.firstInit(VpnStateManager.getV2rayState());
        VpnStateManager.initialize(this);

        List<Server> servers = DataManager.getVPNServers();
        vpnService = new VpnServiceImpl(this, servers, this, servers.size(), true, Configs.getInstance().getCheckNetworkTimeout(), 3);
        adHelper = new AdHelper(vpnService, this);
        adHelper.loadConnectingAd();

        txtTimeInfo = findViewById(R.id.time_info_tv);
        findViewById(R.id.imgSwitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSwitchClick();
            }
        });
        findViewById(R.id.layout_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ServerListActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        vpnService.initVpn(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VpnServiceImpl.DestroyService();
    }

    private void onSwitchClick() {
        int state = VpnStateManager.getV2rayState();
        if (state == VpnStateManager.STATE_DISCONNECTED) {
            UIHelper.changeUiModeToConnecting();
            if (adHelper.isConnectingAdLoaded())
                adHelper.showConnectingAd();
            else
                connect();
        } else if (state == VpnStateManager.STATE_CONNECTED) {
            if (adHelper.isDisconnectAdExists())
                adHelper.loadDisconnectedAd("disconnect", true);
            else
                vpnService.StopVPN();
        }
    }

    private void connect() {
        VpnServiceImpl.isTestMode = false;
        vpnService.SetConfigIndex(vpnService.getServerIndex(MainApplication.prefManager.ReadString(PrefManager.KEY_SELECTED_SERVER_ID)));
        vpnService.StartVPN();
    }

    @Override
    public void onConnecting() {
        UIHelper.changeUiModeToConnecting();
    }

    @Override
    public void onConnectedSuccessfully() {
        isSessionConnected = true;
        UIHelper.changeUiModeToConnected();
        MainApplication.vpnState = VpnStateManager.STATE_CONNECTED;
        adHelper.loadConnectedAd("connected");
    }

    @Override
    public void OnStatReceived() {
        if (VpnServiceImpl.Duration != null)
            txtTimeInfo.setText(" " + VpnServiceImpl.Duration);
    }

    @Override
    public void onVpnCompletelyFailedToConnect() {
        UIHelper.changeUiModeToDisconnected();
    }

    /**
     * Also called between servers while failing over; only the end of a connected session opens
     * the disconnect screen.
     */
    @Override
    public void onDisconnected() {
        UIHelper.changeUiModeToDisconnected();
        if (!isSessionConnected)
            return;
        isSessionConnected = false;
        MainApplication.vpnState = VpnStateManager.STATE_DISCONNECTED;
        startActivity(new Intent(this, DisconnectActivity.class));
    }

    @Override
    public void OnConnectingAdDismissed() {
        connect();
        adHelper.loadConnectingAd();
    }

    @Override
    public void OnDisconnectedAdDismissed() {
        vpnService.StopVPN();
    }

    @Override
    public void OnDisconnectedAdTimeout() {
        vpnService.StopVPN();
    }

    @Override
    public void onBeforeConnected() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onServerNotReachable() {
    }

    @Override
    public void OnConnectingAdLoaded() {
    }

    @Override
    public void OnConnectingAdFailedToLoad() {
    }

    @Override
    public void OnConnectingAdTimeout() {
    }

    @Override
    public void OnConnectedAdFailedToLoad() {
    }

    @Override
    public void OnConnectedAdDismissed() {
    }

    @Override
    public void OnConnectedAdTimeout() {
    }

    @Override
    public void OnDisonnectedAdLoaded() {
    }

    @Override
    public void OnDisonnectedAdFailedToLoad() {
    }

    @Override
    public void OnRewardedAdFailedToLoad() {
    }

    @Override
    public void OnRewardedAdDismissed() {
    }

    @Override
    public void OnRewardedAdTimeout() {
    }
}
