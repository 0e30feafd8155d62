// Stand-in for the InMobi SDK's banner (an ad service, not rebuilt): a plain view of the set size (dp) that
// loads once the SDK is initialized and the placement id is valid (a bidding load: for a non-empty bid
// response), then reports its impression.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InMobiBanner extends FrameLayout {
    private final long placementId;
    private BannerAdEventListener listener;
    private Map<String, String> extras = Collections.emptyMap();
    private int widthDp;
    private int heightDp;
    private boolean destroyed;
    private boolean autoRefresh = true;
    private AnimationType animationType = AnimationType.ROTATE_HORIZONTAL_AXIS;
    private AdMetaInfo fetched;

    public enum AnimationType {
        ANIMATION_OFF,
        ROTATE_HORIZONTAL_AXIS,
        ANIMATION_ALPHA,
        ROTATE_VERTICAL_AXIS
    }

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setBackgroundColor(Color.DKGRAY);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void setBannerSize(int widthInDp, int heightInDp) {
        this.widthDp = widthInDp;
        this.heightDp = heightInDp;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = new HashMap<>(extras);
    }

    /**
     * The value is only stored, and each load call here loads once and never refreshes, whereas
     * the InMobi banner reloads itself on a timer while auto-refresh is on.
     */
    public void setEnableAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    /**
     * The value is only stored and no animation runs here, unlike the InMobi banner, which
     * animates the change from one ad to the next.
     */
    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    public void load(Context context) {
        load();
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            @Override
            public void preload() {
                InMobiSdk.post(() -> {
                    InMobiAdRequestStatus failure = InMobiInterstitial.loadFailure(placementId, null);
                    if (failure != null) {
                        listener.onAdFetchFailed(InMobiBanner.this, failure);
                        return;
                    }
                    fetched = InMobiInterstitial.metaInfo(placementId, placementId + ":" + extras.get("tp"));
                    listener.onAdFetchSuccessful(InMobiBanner.this, fetched);
                });
            }

            @Override
            public void load() {
                InMobiSdk.post(() -> {
                    if (fetched == null) {
                        listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(
                                InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR).setCustomMessage("No preloaded ad"));
                        return;
                    }
                    AdMetaInfo info = fetched;
                    fetched = null;
                    layoutToSize();
                    listener.onAdLoadSucceeded(InMobiBanner.this, info);
                    listener.onAdImpression(InMobiBanner.this);
                });
            }
        };
    }

    /** The set size, else the layout params' size. */
    private void layoutToSize() {
        float density = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = widthDp > 0 || params == null ? Math.round(widthDp * density) : params.width;
        int height = heightDp > 0 || params == null ? Math.round(heightDp * density) : params.height;
        layout(0, 0, width, height);
    }

    public void load() {
        load(placementId + ":" + extras.get("tp"), null);
    }

    /** A bidding load: the ad of the bid response, no fill for an empty one. */
    public void load(byte[] response) {
        load(placementId + ":" + new String(response, StandardCharsets.UTF_8), response);
    }

    private void load(String creativeId, byte[] response) {
        InMobiSdk.post(() -> {
            if (destroyed) {
                return;
            }
            InMobiAdRequestStatus failure = InMobiInterstitial.loadFailure(placementId, response);
            if (failure != null) {
                listener.onAdLoadFailed(this, failure);
                return;
            }
            layoutToSize();
            AdMetaInfo info = InMobiInterstitial.metaInfo(placementId, creativeId);
            listener.onAdFetchSuccessful(this, info);
            listener.onAdLoadSucceeded(this, info);
            // The impression is reported right after the load, even for a banner that is not on
            // screen, whereas InMobi reports it only once the ad is shown.
            listener.onAdImpression(this);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
