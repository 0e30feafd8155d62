// Stand-in for the APS SDK's ad controller (the SDK is not rebuilt): it renders a bid that the SDK made (the
// bid info of a DTBAdResponse) for its format: an interstitial or rewarded ad to show full screen, or a banner
// view. Results reach the listener on the main looper; a bid it cannot read, or one of another format, fails
// the load. Showing opens the ad, fires the impression, completes a rewarded video, and closes it.
package com.amazon.aps.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.aps.ads.listeners.ApsAdListener;
import com.amazon.device.ads.SDKUtilities;

import org.json.JSONObject;

public class ApsAdController {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final ApsAdListener listener;
    private ApsAd ad;
    private ApsAdView apsAdView;

    public ApsAdController(Context context, ApsAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchInterstitialAd(String bidInfo) {
        fetch(bidInfo, "interstitial");
    }

    public void fetchRewardedAd(String bidInfo) {
        fetch(bidInfo, "video");
    }

    public void fetchBannerAd(String bidInfo, int width, int height) {
        JSONObject bid = fetch(bidInfo, "banner");
        if (bid != null) {
            apsAdView = new ApsAdView(context, width, height);
            MAIN.post(() -> listener.onImpressionFired(ad));
        }
    }

    public ApsAdView getApsAdView() {
        return apsAdView;
    }

    public void show() {
        ApsAd shown = ad;
        if (shown == null) {
            MAIN.post(() -> listener.onAdError(null));
            return;
        }
        ad = null;
        MAIN.post(() -> {
            listener.onAdOpen(shown);
            listener.onImpressionFired(shown);
            if (shown.getFormat().equals("video")) {
                listener.onVideoCompleted(shown);
            }
            listener.onAdClosed(shown);
        });
    }

    private JSONObject fetch(String bidInfo, String format) {
        JSONObject bid = SDKUtilities.readBidInfo(bidInfo);
        String bidFormat = bid == null ? null : bid.optString("format");
        // a banner bid is any sized slot; the full-screen formats must match
        boolean matches = bid != null && (format.equals("banner") ? !bidFormat.equals("interstitial") && !bidFormat.equals("video") : format.equals(bidFormat));
        ApsAd fetched = new ApsAd(format);
        if (!matches) {
            MAIN.post(() -> listener.onAdFailedToLoad(fetched));
            return null;
        }
        ad = fetched;
        MAIN.post(() -> listener.onAdLoaded(fetched));
        return bid;
    }
}
