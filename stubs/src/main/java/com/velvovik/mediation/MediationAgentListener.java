// Stand-in for the velvovik mediation host's side of an agent (a mediation host, not rebuilt): each event
// an agent reports.
package com.velvovik.mediation;

public interface MediationAgentListener {
    void onAdLoaded(MediationAgent agent);

    void onAdFailedToLoad(MediationAgent agent, String message, int code);

    void onAdShown(MediationAgent agent);

    void onAdRevenuePaid(MediationAgent agent);

    void onAdClicked(MediationAgent agent);

    void onAdFailedToShow(MediationAgent agent, String message);

    void onAdCompleted(MediationAgent agent);

    void onAdClosed(MediationAgent agent);
}
