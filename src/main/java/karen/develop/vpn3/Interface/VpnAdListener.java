/*
 * Callbacks are grouped by ad kind. The connecting and disconnected groups have a loaded callback,
 * but the connected and rewarded groups do not. Unlike AdListener, no callback receives the
 * AdItem.
 */
package karen.develop.vpn3.Interface;

/**
 * Outcomes of the connecting, connected, disconnected and rewarded ads, reported by AdHelper.
 */
public interface VpnAdListener {
    void OnConnectingAdLoaded();
    void OnConnectingAdFailedToLoad();
    void OnConnectingAdDismissed();
    void OnConnectingAdTimeout();

    void OnConnectedAdFailedToLoad();
    void OnConnectedAdDismissed();
    void OnConnectedAdTimeout();

    void OnDisonnectedAdLoaded();
    void OnDisonnectedAdFailedToLoad();
    void OnDisconnectedAdDismissed();
    void OnDisconnectedAdTimeout();

    void OnRewardedAdFailedToLoad();
    void OnRewardedAdDismissed();
    void OnRewardedAdTimeout();
}
