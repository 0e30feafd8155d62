// Stand-in for the InMobi SDK's banner (an ad service, not rebuilt): a plain view of the set size (dp) that
// loads once the SDK is initialized and the placement id is valid (a bidding load: for a non-empty bid
// response), then reports its impression.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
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
            float density = getResources().getDisplayMetrics().density;
            layout(0, 0, Math.round(widthDp * density), Math.round(heightDp * density));
            AdMetaInfo info = new AdMetaInfo(creativeId);
            listener.onAdFetchSuccessful(this, info);
            listener.onAdLoadSucceeded(this, info);
            listener.onAdImpression(this);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
