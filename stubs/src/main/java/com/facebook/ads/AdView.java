// Stand-in for the Audience Network SDK's banner view (an ad service, not rebuilt): a view of the screen's width
// and the size's height; loaded, it reports the impression once it is on screen (here: right after the load).
package com.facebook.ads;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(), context.getResources().getDisplayMetrics());
        setMinimumHeight(height);
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * This stub only logs the bid and fills by placement id, unlike the Audience Network SDK,
     * which loads the ad that the bid payload names.
     */
    public void loadAd(AdViewLoadConfig config) {
        android.util.Log.i("AudienceNetwork", "banner load placement=" + placementId + " bid=" + config.bid);
        AdError error = AdServer.request(placementId);
        AdServer.MAIN.post(() -> {
            if (destroyed || config.listener == null) {
                return;
            }
            if (error != null) {
                config.listener.onError(this, error);
                return;
            }
            // Nothing in this stub ever calls onAdClicked, unlike the real banner, which reports a
            // user's tap on the ad.
            config.listener.onAdLoaded(this);
            config.listener.onLoggingImpression(this);
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public static class AdViewLoadConfig {
        private final AdListener listener;
        private final String bid;

        AdViewLoadConfig(AdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public class AdViewLoadConfigBuilder {
        private AdListener listener;
        private String bid;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener, bid);
        }
    }
}
