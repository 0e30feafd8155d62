// Stand-in for the velvovik mediation host's base of banner and full-screen ads (a mediation host, not
// rebuilt).
package com.velvovik.mediation.core;

import android.os.Bundle;

public class MediationAdBase extends MediationAd {
    private int sourceId;
    private String unitId;
    private Bundle extras;

    /** The host's id of the network (source) the ad came from. */
    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /** The network's unit the ad came from. */
    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /** Where the ad came from (MediationAdFactory.buildExtras), null when from the network itself. */
    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
