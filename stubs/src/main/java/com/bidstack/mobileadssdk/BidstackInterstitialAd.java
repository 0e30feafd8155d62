// Stand-in for the Bidstack ad SDK's interstitial (an ad service, not rebuilt): it loads once the SDK is
// initialized and a unit id is set, and showing it plays through as a user watching to the end: opened,
// impression, video started and completed, closed.
package com.bidstack.mobileadssdk;

import android.app.Activity;

public class BidstackInterstitialAd {
    private final String adUnitId;
    private AdListener listener;
    private boolean available;

    public BidstackInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        BidstackMobileAds.post(() -> {
            String error = BidstackMobileAds.loadError(adUnitId);
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
                return;
            }
            available = true;
            listener.onAdLoaded(adUnitId);
        });
    }

    public boolean isAvailable() {
        return available;
    }

    public void showAd() {
        if (!available) {
            BidstackMobileAds.post(() -> listener.onAdShowFailed(adUnitId, "Ad is not loaded"));
            return;
        }
        available = false;
        BidstackMobileAds.post(() -> {
            listener.onAdOpened(adUnitId);
            listener.onAdImpression(adUnitId);
            listener.onAdVideoStarted(adUnitId);
            listener.onAdVideoCompleted(adUnitId);
            listener.onAdClosed(adUnitId);
        });
    }

    public abstract static class AdListener {
        public AdListener() {
        }

        public void onAdLoaded(String adUnitId) {
        }

        public void onAdLoadFailed(String adUnitId, String message) {
        }

        public void onAdOpened(String adUnitId) {
        }

        public void onAdImpression(String adUnitId) {
        }

        public void onAdVideoStarted(String adUnitId) {
        }

        public void onAdVideoCompleted(String adUnitId) {
        }

        public void onAdClicked(String adUnitId) {
        }

        public void onAdShowFailed(String adUnitId, String message) {
        }

        public void onAdClosed(String adUnitId) {
        }
    }
}
