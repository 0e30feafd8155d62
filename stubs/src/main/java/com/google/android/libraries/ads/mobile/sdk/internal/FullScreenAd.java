// Stand-in for the Google Mobile Ads next-generation SDK's full-screen ads (an ad-network SDK, not rebuilt): a Google ad
// plays to the end (shown, impression, paid, reward, dismissed); a mediated ad is shown by its adapter,
// whose events come back through the mediation callback.
package com.google.android.libraries.ads.mobile.sdk.internal;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.libraries.ads.mobile.sdk.common.Ad;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;

import java.util.function.Consumer;

/**
 * Plays a full-screen ad without drawing anything: for a Google ad, one posted task fires showed,
 * impression, paid, reward and dismissed back to back. The public SDK instead opens the ad on
 * screen and fires dismissal only when the user closes it. A mediated ad is handed to its adapter.
 */
public abstract class FullScreenAd implements Ad {
    private final ResponseInfo responseInfo;
    private final Consumer<Activity> mediatedShow;
    private boolean shown;
    private boolean destroyed;

    protected FullScreenAd(ResponseInfo responseInfo, Consumer<Activity> mediatedShow) {
        this.responseInfo = responseInfo;
        this.mediatedShow = mediatedShow;
    }

    protected abstract FullScreenEventCallback events();

    @Override
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    protected void play(Activity activity, Runnable reward) {
        FullScreenEventCallback events = events();
        if (shown || destroyed) {
            AdServer.MAIN.post(() -> events.onAdFailedToShowFullScreenContent(new FullScreenContentError(
                    FullScreenContentError.ErrorCode.INTERNAL_ERROR, "The ad was already shown or destroyed")));
            return;
        }
        shown = true;
        if (mediatedShow != null) {
            mediatedShow.accept(activity);
            return;
        }
        // The activity is ignored on this path, unlike the public SDK, which uses it to present
        // the ad.
        AdServer.MAIN.post(() -> {
            events.onAdShowedFullScreenContent();
            events.onAdImpression();
            events.onAdPaid(AdServer.value(responseInfo));
            reward.run();
            events.onAdDismissedFullScreenContent();
        });
    }

    /** What the mediated ad's adapter reports its events to. */
    public Mediated mediationCallback(Runnable reward) {
        return new Mediated(reward);
    }

    public final class Mediated implements MediationInterstitialAdCallback, MediationRewardedAdCallback,
            MediationAppOpenAdCallback {
        private final Runnable reward;

        Mediated(Runnable reward) {
            this.reward = reward;
        }

        @Override
        public void onAdOpened() {
            events().onAdShowedFullScreenContent();
        }

        @Override
        public void reportAdImpression() {
            events().onAdImpression();
        }

        @Override
        public void reportAdClicked() {
            events().onAdClicked();
        }

        @Override
        public void onUserEarnedReward() {
            reward.run();
        }

        @Override
        public void onAdClosed() {
            events().onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdFailedToShow(AdError error) {
            events().onAdFailedToShowFullScreenContent(new FullScreenContentError(
                    FullScreenContentError.ErrorCode.MEDIATION_SHOW_ERROR, error.getMessage()));
        }
    }
}
