// Stand-in for the velvovik mediation host's ad event listener (a mediation host, not rebuilt): the host's
// side of a shown ad.
package com.velvovik.mediation.api;

import android.app.Activity;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.ContextService;
import com.velvovik.mediation.core.MediationAd;

public interface MediationAdListener {
    ContextService getContextService();

    /** The activity to show the ad in; when there is none the listener reports the show as failed and null comes back. */
    Activity requireUIContext(MediationAd ad);

    void onAdFailedToShow(MediationAd ad, AdError error);

    /** A full-screen ad is on screen. */
    default void onAdShowed(MediationAd ad) {
    }

    void onAdImpression(MediationAd ad);

    void onAdClicked(MediationAd ad);

    void onUserEarnedReward(MediationAd ad);

    void onAdDismissed(MediationAd ad);
}
