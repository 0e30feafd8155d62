// Stand-in for the InMobi SDK's full-screen ad (an ad service, not rebuilt): it loads once the SDK is
// initialized and the placement id is valid (a bidding load: for a non-empty bid response); showing plays
// it to the end, unlocking its rewards, then closes.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private Map<String, String> extras = Collections.emptyMap();
    private AdMetaInfo info;
    private boolean shown;
    private AdMetaInfo fetched;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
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
            InMobiAdRequestStatus failure = loadFailure(placementId, response);
            if (failure != null) {
                listener.onAdLoadFailed(this, failure);
                return;
            }
            info = metaInfo(placementId, creativeId);
            shown = false;
            listener.onAdFetchSuccessful(this, info);
            listener.onAdLoadSucceeded(this, info);
        });
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            @Override
            public void preload() {
                InMobiSdk.post(() -> {
                    InMobiAdRequestStatus failure = loadFailure(placementId, null);
                    if (failure != null) {
                        listener.onAdFetchFailed(InMobiInterstitial.this, failure);
                        return;
                    }
                    fetched = metaInfo(placementId, placementId + ":" + extras.get("tp"));
                    listener.onAdFetchSuccessful(InMobiInterstitial.this, fetched);
                });
            }

            @Override
            public void load() {
                InMobiSdk.post(() -> {
                    if (fetched == null) {
                        listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus(
                                InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR).setCustomMessage("No preloaded ad"));
                        return;
                    }
                    info = fetched;
                    fetched = null;
                    shown = false;
                    listener.onAdLoadSucceeded(InMobiInterstitial.this, info);
                });
            }
        };
    }

    public boolean isReady() {
        return info != null && !shown;
    }

    public void show() {
        InMobiSdk.post(() -> {
            if (!isReady()) {
                listener.onAdDisplayFailed(this);
                return;
            }
            shown = true;
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this, info);
            listener.onAdImpression(this);
            Map<Object, Object> rewards = new HashMap<>();
            rewards.put("placement", placementId);
            listener.onRewardsUnlocked(this, rewards);
            listener.onAdDismissed(this);
        });
    }

    /** An ad of the placement: its bid, in USD per mille, is set per placement on the InMobi side; here it follows from the id. */
    static AdMetaInfo metaInfo(long placementId, String creativeId) {
        JSONObject bidInfo = new JSONObject();
        try {
            bidInfo.put("adSourceName", "InMobi");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return new AdMetaInfo(creativeId, 0.5 + (placementId % 1000) / 100.0, bidInfo);
    }

    /** Null when an ad of the placement can load now, else why not. */
    static InMobiAdRequestStatus loadFailure(long placementId, byte[] response) {
        if (!InMobiSdk.isSDKInitialized()) {
            return new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR).setCustomMessage("SDK not initialized");
        }
        if (placementId <= 0) {
            return new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID).setCustomMessage("Invalid placement id");
        }
        if (response != null && response.length == 0) {
            return new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL).setCustomMessage("No ad in the bid response");
        }
        return null;
    }
}
