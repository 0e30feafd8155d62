// Stand-in for the velvovik mediation host's banner agent (a mediation host, not rebuilt): the host sets
// the size id (0 banner, 1 leaderboard, 2 medium rectangle) and shows the agent's view once loaded.
package com.velvovik.mediation;

import android.view.View;

public abstract class MediationBannerAgent extends MediationAgent {
    private int sizeId;
    private boolean waitForPayments;

    protected MediationBannerAgent(String placementId) {
        super(placementId);
    }

    public int getSizeId() {
        return sizeId;
    }

    public void setSizeId(int sizeId) {
        this.sizeId = sizeId;
    }

    /** The host reports the impression when the agent says it was paid (onAdRevenuePaid), not when loaded. */
    public boolean isWaitForPayments() {
        return waitForPayments;
    }

    public void setWaitForPayments(boolean waitForPayments) {
        this.waitForPayments = waitForPayments;
    }

    public View getView() {
        return null;
    }

    public void onAdRevenuePaid() {
        getListener().onAdRevenuePaid(this);
    }
}
