// Stand-in for the Bigo Ads SDK's rewarded video (an ad service, not rebuilt): showing it plays through
// as a user watching to the end: opened, impression, reward, closed.
package sg.bigo.ads.api;

import android.app.Activity;

import sg.bigo.ads.BigoAdSdk;

public class RewardVideoAd extends Ad<RewardAdInteractionListener> {
    RewardVideoAd(String slotId, String ext) {
        super(slotId, ext);
    }

    public void show() {
        BigoAdSdk.post(() -> {
            if (listener == null) {
                return;
            }
            if (isExpired()) {
                listener.onAdError(new AdError(AdError.ERROR_CODE_AD_EXPIRED, "The ad has expired"));
                return;
            }
            listener.onAdOpened();
            listener.onAdImpression();
            listener.onAdRewarded();
            listener.onAdClosed();
        });
    }

    public void show(Activity activity) {
        show();
    }
}
