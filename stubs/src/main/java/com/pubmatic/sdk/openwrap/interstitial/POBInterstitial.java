// Stand-in for the PubMatic OpenWrap SDK's interstitial (an ad service, not rebuilt): it loads for a valid
// request, and showing it plays through as a user watching to the end: opened, impression, closed.
package com.pubmatic.sdk.openwrap.interstitial;

import android.content.Context;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.POBRequest;
import com.pubmatic.sdk.common.utility.POBUtils;

public class POBInterstitial {
    private final String publisherId;
    private final int profileId;
    private final String adUnitId;
    private POBInterstitialListener listener;
    private boolean ready;
    private boolean destroyed;

    public POBInterstitial(Context context, String publisherId, int profileId, String adUnitId) {
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.adUnitId = adUnitId;
    }

    public void setListener(POBInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the OpenWrap SDK, which requests an ad over the network, this stub is ready at once
     * for any valid request.
     */
    public void loadAd() {
        POBUtils.runOnMainThread(() -> {
            if (destroyed) {
                return;
            }
            if (!POBRequest.isValid(publisherId, profileId, adUnitId)) {
                listener.onAdFailedToLoad(this, POBRequest.invalid(publisherId, profileId, adUnitId));
                return;
            }
            ready = true;
            listener.onAdReceived(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        boolean wasReady = ready;
        ready = false;
        POBUtils.runOnMainThread(() -> {
            if (!wasReady) {
                listener.onAdFailedToShow(this, new POBError(POBError.RENDER_ERROR, "Ad is not ready"));
                return;
            }
            listener.onAdOpened(this);
            listener.onAdImpression(this);
            listener.onAdClosed(this);
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    public abstract static class POBInterstitialListener {
        public void onAdReceived(POBInterstitial ad) {
        }

        /**
         * This stub never calls it, so a loaded ad never expires, unlike in the OpenWrap SDK.
         */
        public void onAdExpired(POBInterstitial ad) {
        }

        public void onAdFailedToLoad(POBInterstitial ad, POBError error) {
        }

        public void onAdFailedToShow(POBInterstitial ad, POBError error) {
        }

        public void onAdOpened(POBInterstitial ad) {
        }

        public void onAdClosed(POBInterstitial ad) {
        }

        public void onAdClicked(POBInterstitial ad) {
        }

        public void onAdImpression(POBInterstitial ad) {
        }
    }
}
