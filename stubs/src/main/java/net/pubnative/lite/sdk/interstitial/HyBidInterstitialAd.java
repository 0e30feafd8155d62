// Stand-in for the Verve HyBid SDK's interstitial (an ad service, not rebuilt): prepareAd renders the bid's
// ad for the zone once the SDK is up; show reports the impression, then the dismissal when the user closes it.
package net.pubnative.lite.sdk.interstitial;

import android.content.Context;
import android.text.TextUtils;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.HyBidError;

public class HyBidInterstitialAd {
    private final String zoneId;
    private final Listener listener;
    private String adMarkup;
    private boolean ready;

    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialImpression();

        void onInterstitialDismissed();

        void onInterstitialClick();
    }

    public HyBidInterstitialAd(Context context, String zoneId, Listener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    /**
     * This stub never renders the markup it keeps; the SDK itself renders the bid's ad.
     */
    public void prepareAd(String adValue) {
        HyBid.post(() -> {
            HyBidError error = !HyBid.isInitialized() ? new HyBidError(HyBidError.NOT_INITIALISED, "HyBid SDK has not been initialised")
                    : TextUtils.isEmpty(zoneId) ? new HyBidError(HyBidError.INVALID_ZONE_ID, "Invalid zone id")
                    : TextUtils.isEmpty(adValue) ? new HyBidError(HyBidError.INVALID_AD, "The server has returned an invalid ad")
                    : null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onInterstitialLoadFailed(error);
                return;
            }
            adMarkup = adValue;
            ready = true;
            listener.onInterstitialLoaded();
        });
    }

    /**
     * The stub shows nothing: it reports the impression and then the dismissal at once, while the
     * SDK shows the ad full screen and reports dismissal only when the user closes it.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        HyBid.post(() -> {
            if (listener != null) {
                listener.onInterstitialImpression();
                listener.onInterstitialDismissed();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
        adMarkup = null;
    }
}
