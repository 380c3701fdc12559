package karen.develop.vpn3.Interface;

import karen.develop.vpn3.Ads.AdItem;

/**
 * Life-cycle callbacks of one AdItem, each carrying the item it is about.
 */
public interface AdListener {
    void OnAdLoaded(AdItem adItem);
    void OnAdFailedToLoad(AdItem adItem);
    void OnAdShowed(AdItem adItem);
    void OnAdDismissed(AdItem adItem);
    void OnAdTimeout(AdItem adItem);
    void OnAdClicked(AdItem adItem);
}
