// Stand-in for the Ogury SDK's interstitial (an ad service, not rebuilt): it loads once the SDK is
// started, and showing it plays through as a user watching to the end: displayed, impression, closed.
package com.ogury.ed;

import android.content.Context;

import com.ogury.core.OguryError;
import com.ogury.sdk.Ogury;

public class OguryInterstitialAd {
    private final String adUnitId;
    private OguryInterstitialAdListener listener;
    private OguryAdImpressionListener impressionListener;
    private boolean loaded;

    public OguryInterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(OguryInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setAdImpressionListener(OguryAdImpressionListener impressionListener) {
        this.impressionListener = impressionListener;
    }

    public void load() {
        Ogury.post(() -> {
            if (!Ogury.isStarted()) {
                listener.onAdError(new OguryError(OguryError.NOT_STARTED, "Ogury SDK is not started"));
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Ogury.post(() -> {
            if (!loaded) {
                listener.onAdError(new OguryError(OguryError.NOT_LOADED, "No ad loaded for " + adUnitId));
                return;
            }
            loaded = false;
            listener.onAdDisplayed();
            if (impressionListener != null) {
                impressionListener.onAdImpression();
            }
            listener.onAdClosed();
        });
    }
}
