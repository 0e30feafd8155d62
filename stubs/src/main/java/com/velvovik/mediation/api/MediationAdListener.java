// Stand-in for the velvovik mediation host's ad event listener (a mediation host, not rebuilt): the host's
// side of a shown ad.
package com.velvovik.mediation.api;

import com.velvovik.mediation.ContextService;
import com.velvovik.mediation.core.MediationAd;

public interface MediationAdListener {
    ContextService getContextService();

    void onAdImpression(MediationAd ad);

    void onAdClicked(MediationAd ad);

    void onUserEarnedReward(MediationAd ad);

    void onAdDismissed(MediationAd ad);
}
