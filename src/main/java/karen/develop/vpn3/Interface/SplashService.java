package karen.develop.vpn3.Interface;

/**
 * Callbacks for the splash ad loading, failing to load, being dismissed, or timing out.
 */
public interface SplashService {
    void OnSplashAdLoaded();
    void OnSplashAdFailedToLoad();
    void OnSplashAdDismissed();
    void OnSplashAdTimeout();
}
