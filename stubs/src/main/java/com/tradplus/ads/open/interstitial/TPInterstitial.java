// Stand-in for the TradPlus SDK's interstitial (an ad service, not rebuilt): it loads once the SDK is
// initialized, and showing it plays through as a user watching to the end: impression, video start and
// end, closed.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPInterstitial {
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public TPInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
        GlobalTradPlus.getInstance().setActivity(activity);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        TradPlusSdk.post(() -> {
            TPAdError error = TradPlusSdk.loadError(adUnitId);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            ready = true;
            listener.onAdLoaded(new TPAdInfo(adUnitId));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity, String sceneId) {
        boolean wasReady = ready;
        ready = false;
        TradPlusSdk.post(() -> {
            TPAdInfo info = new TPAdInfo(adUnitId);
            if (!wasReady) {
                listener.onAdVideoError(info, new TPAdError(TPAdError.AD_NOT_READY, "ad is not ready"));
                return;
            }
            listener.onAdImpression(info);
            listener.onAdVideoStart(info);
            listener.onAdVideoEnd(info);
            listener.onAdClosed(info);
        });
    }
}
