package karen.develop.vpn3.Interface;

/**
 * Callbacks through which VPN connection stages, failures, disconnection and received statistics
 * reach the user interface.
 */
public interface VpnUiListener {
    void onBeforeConnected();

    void onConnecting();

    void onConnected();
    void onServerNotReachable();
    void onVpnCompletelyFailedToConnect();

    void onConnectedSuccessfully();

    void onDisconnected();

    void OnStatReceived();

}
