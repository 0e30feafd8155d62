// Stand-in for the Google Mobile Ads SDK's mediated ad's events (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {
    void onAdOpened();

    void reportAdImpression();

    void reportAdClicked();

    void onAdClosed();
}
