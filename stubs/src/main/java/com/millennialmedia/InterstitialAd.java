// Stand-in for the Millennial Media ad SDK's interstitial (an ad service, not rebuilt): an instance is made
// for a non-empty placement id once the SDK is initialized; it loads once the site id is set, and showing
// it plays through as a user watching to the end: shown, then closed.
package com.millennialmedia;

import android.content.Context;
import android.text.TextUtils;

public class InterstitialAd {
    public static final int NOT_LOADED = 202;
    public static final int ALREADY_LOADED = 203;

    private final String placementId;
    private InterstitialListener listener;
    private boolean ready;

    private InterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    public static InterstitialAd createInstance(String placementId) throws MMException {
        MMSDK.requireInitialized();
        if (TextUtils.isEmpty(placementId)) {
            throw new MMException("Unable to create an interstitial: the placement id is empty");
        }
        return new InterstitialAd(placementId);
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load(Context context, InterstitialAdMetadata metadata) {
        MMSDK.post(() -> {
            if (ready) {
                listener.onLoadFailed(this, new InterstitialErrorStatus(ALREADY_LOADED));
            } else if (context == null || !MMSDK.isReadyForAds()) {
                listener.onLoadFailed(this, new InterstitialErrorStatus(NOT_LOADED));
            } else {
                ready = true;
                listener.onLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Context context) throws MMException {
        if (!ready) {
            throw new MMException("The interstitial " + placementId + " is not loaded");
        }
        ready = false;
        MMSDK.post(() -> {
            listener.onShown(this);
            listener.onClosed(this);
        });
    }

    /** Extra targeting for one request; none is needed for a plain load. */
    public static class InterstitialAdMetadata {
    }

    public static class InterstitialErrorStatus {
        private final int errorCode;

        public InterstitialErrorStatus(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    public interface InterstitialListener {
        void onLoaded(InterstitialAd interstitialAd);

        void onLoadFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onShown(InterstitialAd interstitialAd);

        void onShowFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onClosed(InterstitialAd interstitialAd);

        void onClicked(InterstitialAd interstitialAd);

        void onAdLeftApplication(InterstitialAd interstitialAd);

        void onExpired(InterstitialAd interstitialAd);
    }
}
