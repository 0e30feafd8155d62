// Stand-in for the Audience Network SDK's interstitial (an ad service, not rebuilt): loaded, it shows once: it is
// displayed, logs its impression and is dismissed, as when the user watches it to the end.
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

/**
 * Unlike the SDK, whose show() opens a full-screen ad activity, this stub starts no activity. Its
 * load result and show callbacks are posted to AdServer.MAIN.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    /**
     * The context is ignored in this stub, unlike the SDK, which needs it to load and show the ad.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** The older SDK's form: the listener set on the ad, then loadAd(). */
    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(new InterstitialLoadAdConfig(listener, null));
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        android.util.Log.i("AudienceNetwork", "interstitial load placement=" + placementId + " bid=" + config.bid);
        AdError error = AdServer.request(placementId);
        AdServer.MAIN.post(() -> {
            if (invalidated || listener == null) {
                return;
            }
            if (error != null) {
                listener.onError(this, error);
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        loaded = false;
        invalidated = true;
        InterstitialAdListener shown = listener;
        AdServer.MAIN.post(() -> {
            shown.onInterstitialDisplayed(this);
            shown.onLoggingImpression(this);
            shown.onInterstitialDismissed(this);
        });
        return true;
    }

    @Override
    public void destroy() {
        invalidated = true;
        loaded = false;
        listener = null;
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;
        private final String bid;

        InterstitialLoadAdConfig(InterstitialAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;
        private String bid;

        /**
         * Cache flags are ignored in this stub, unlike the SDK, which uses them to decide what it
         * caches before show.
         */
        public InterstitialAdLoadConfigBuilder withCacheFlags(EnumSet<CacheFlag> cacheFlags) {
            return this;
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener, bid);
        }
    }
}
