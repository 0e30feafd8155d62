// Stand-in for the velvovik mediation host's bid ad (a mediation host, not rebuilt): a bid won in the
// host's auction, whose content is loaded when it is taken, or which is told that it lost.
package com.velvovik.mediation.core;

public interface MediationAdBid {
    void noticeLoss(int reason, double winnerPrice, int winnerSourceId);

    void loadAdContent(MediationAdUnitRequest request, double minPrice, int timeoutMillis);
}
