// Stand-in for the Google Mobile Ads SDK's mediated load callback: the adapter hands over its ad and gets the callback its ad's events go to (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<AdT, CallbackT> {
    CallbackT onSuccess(AdT ad);

    void onFailure(AdError error);
}
