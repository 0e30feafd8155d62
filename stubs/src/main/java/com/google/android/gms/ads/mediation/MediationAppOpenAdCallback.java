// Stand-in for the Google Mobile Ads SDK's mediated appopen ad's events (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAppOpenAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError error);
}
