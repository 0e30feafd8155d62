// Stand-in for the velvovik mediation host's side of a request (a mediation host, not rebuilt): where the
// result an adapter reports to a request goes.
package com.velvovik.mediation.core;

import com.cleversolutions.ads.AdError;

public interface MediationRequestListener {
    /** Init succeeded. */
    void onSuccess();

    /** A signal (bidding token) was collected. */
    void onSuccess(String signal);

    /** An ad was loaded. */
    void onSuccess(MediationAd ad);

    void onFailure(AdError error);
}
