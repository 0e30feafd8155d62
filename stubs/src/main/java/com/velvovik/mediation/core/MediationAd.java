// Stand-in for the velvovik mediation host's loaded ad (a mediation host, not rebuilt): what an adapter
// hands to a request, with its revenue data and the host's listener for its events.
package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationAdListener;

public abstract class MediationAd {
    private MediationAdListener listener;
    private String creativeId;
    private double costPerMille;
    private int revenuePrecision;
    private String sourceName;
    private String information;
    private boolean expired;

    public MediationAdListener getListener() {
        return listener;
    }

    public void setListener(MediationAdListener listener) {
        this.listener = listener;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public double getCostPerMille() {
        return costPerMille;
    }

    public void setCostPerMille(double costPerMille) {
        this.costPerMille = costPerMille;
    }

    /** 0 unknown, 1 precise (a bid), 2 floor, 3 estimated. */
    public int getRevenuePrecision() {
        return revenuePrecision;
    }

    public void setRevenuePrecision(int revenuePrecision) {
        this.revenuePrecision = revenuePrecision;
    }

    /** The network says the ad may no longer be shown; the host drops it. */
    public void setAdExpired() {
        expired = true;
    }

    public boolean isExpired() {
        return expired;
    }

    /** Releases the ad; the host sends it no more events. */
    public void destroy() {
        listener = null;
    }

    @Override
    public String toString() {
        return getClass().getName();
    }

    /** The name of the network the ad came from. */
    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /** What the host tells of the ad's content and its source, null when nothing. */
    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }
}
