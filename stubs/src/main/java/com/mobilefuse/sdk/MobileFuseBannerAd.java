// Stand-in for the MobileFuse SDK's banner (an ad service, not rebuilt): a view of the ad size that renders
// the bid's ad once the SDK is up, then reports its impression.
package com.mobilefuse.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class MobileFuseBannerAd extends FrameLayout {
    private final String placementId;
    private final AdSize adSize;
    private Listener listener;
    private boolean autorefreshEnabled = true;
    private boolean muted;

    public enum AdSize {
        BANNER_320x50(320, 50),
        BANNER_300x250(300, 250),
        BANNER_728x90(728, 90);

        private final int width;
        private final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface Listener {
        void onAdLoaded();

        void onAdRendered();

        void onAdClicked();

        void onAdError(AdError error);
    }

    public MobileFuseBannerAd(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setBackgroundColor(Color.DKGRAY);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only stored here; this stub never refreshes, unlike MobileFuse banners.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        autorefreshEnabled = enabled;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void loadAdFromBiddingToken(String biddingToken) {
        // Fetches nothing in this stub: past the checks it just sizes the empty view and reports
        // loaded, then rendered, whereas MobileFuse requests the bid's ad.
        MobileFuse.post(() -> {
            if (listener == null) {
                return;
            }
            AdError error = MobileFuse.loadError(placementId, biddingToken);
            if (error != null) {
                listener.onAdError(error);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            int width = Math.round(adSize.width * density);
            int height = Math.round(adSize.height * density);
            measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            layout(0, 0, width, height);
            listener.onAdLoaded();
            listener.onAdRendered();
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
