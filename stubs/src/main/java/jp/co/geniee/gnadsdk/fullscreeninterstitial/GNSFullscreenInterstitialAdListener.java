// Stand-in for the Geniee ad SDK's full-screen interstitial callbacks (an ad service, not rebuilt).
package jp.co.geniee.gnadsdk.fullscreeninterstitial;

import jp.co.geniee.gnadsdk.common.GNSException;

public interface GNSFullscreenInterstitialAdListener {
    void fullscreenInterstitialAdDidReceiveAd();

    void didFailToLoadWithError(GNSException e);

    void fullscreenInterstitialAdWillPresentScreen(String adnetName);

    void fullscreenInterstitialAdDidClose(String adnetName);
}
