// Stand-in for the Google Mobile Ads SDK's mediated interstitial ad's events (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError error);
}
