// Stand-in for the Geniee ad SDK's full-screen interstitial (an ad service, not rebuilt): it loads for a
// zone once started, and showing it plays through as a user watching to the end: presented, closed.
package jp.co.geniee.gnadsdk.fullscreeninterstitial;

import android.app.Activity;

import jp.co.geniee.gnadsdk.common.GNSAds;
import jp.co.geniee.gnadsdk.common.GNSException;

public class GNSFullscreenInterstitialAd {
    private static final String ADNET_NAME = "geniee";

    private final String zoneId;
    private GNSFullscreenInterstitialAdListener listener;
    private boolean started;
    private boolean loaded;

    public GNSFullscreenInterstitialAd(String zoneId, Activity activity) {
        this.zoneId = zoneId;
    }

    public void setFullscreenInterstitialAdListener(GNSFullscreenInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void onStart() {
        started = true;
    }

    public void loadRequest() {
        GNSAds.post(() -> {
            if (!started || !GNSAds.isServable(zoneId)) {
                listener.didFailToLoadWithError(new GNSException("No ad for zone " + zoneId));
                return;
            }
            loaded = true;
            listener.fullscreenInterstitialAdDidReceiveAd();
        });
    }

    public boolean canShow() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        GNSAds.post(() -> {
            listener.fullscreenInterstitialAdWillPresentScreen(ADNET_NAME);
            listener.fullscreenInterstitialAdDidClose(ADNET_NAME);
        });
    }
}
