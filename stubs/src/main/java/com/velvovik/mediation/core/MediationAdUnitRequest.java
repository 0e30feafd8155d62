// Stand-in for the velvovik mediation host's ad unit request (a mediation host, not rebuilt): one load of
// one unit, from the waterfall or, with a bid response, from the auction; the adapter reports the ad to it.
package com.velvovik.mediation.core;

import android.content.Context;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.sdk.AdFormat;

import org.json.JSONObject;

public abstract class MediationAdUnitRequest extends MediationAdRequest {
    private final AdFormat format;
    private final String unitId;
    private final String bidResponse;
    private String unitLabel = "";

    protected MediationAdUnitRequest(Context context, AdFormat format, String unitId, String bidResponse,
                                     MediationUserPrivacy privacy, JSONObject parameters, MediationRequestListener listener) {
        super(context, privacy, parameters, listener);
        this.format = format;
        this.unitId = unitId;
        this.bidResponse = bidResponse;
    }

    public AdFormat getFormat() {
        return format;
    }

    public String getUnitId() {
        return unitId;
    }

    /** The auction's bid response, null for a waterfall load. */
    public String getBidResponse() {
        return bidResponse;
    }

    public void onSuccess(MediationAd ad) {
        listener.onSuccess(ad);
    }

    public void onFailure(AdError error) {
        listener.onFailure(error);
    }

    /** The label the app's dashboard gives the unit, "" when none. */
    public String getUnitLabel() {
        return unitLabel;
    }

    public void setUnitLabel(String unitLabel) {
        this.unitLabel = unitLabel;
    }

    /** The request as a banner request; only a banner request (or one of the banner format) has one. */
    public MediationBannerAdRequest forBannerAd() {
        if (this instanceof MediationBannerAdRequest) {
            return (MediationBannerAdRequest) this;
        }
        throw new IllegalStateException(format.getLabel() + " request is not a banner request");
    }
}
