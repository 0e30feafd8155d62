// Stand-in for the velvovik mediation host's signal request (a mediation host, not rebuilt): asks the
// adapter for a bidding token (signal) for one unit and format before the auction.
package com.velvovik.mediation.core;

import android.content.Context;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.sdk.AdFormat;

import org.json.JSONObject;

public class MediationAdSignalRequest extends MediationAdRequest {
    private final String unitId;
    private final AdFormat format;

    public MediationAdSignalRequest(Context context, String unitId, AdFormat format, MediationUserPrivacy privacy,
                                    JSONObject parameters, MediationRequestListener listener) {
        super(context, privacy, parameters, listener);
        this.unitId = unitId;
        this.format = format;
    }

    public String getUnitId() {
        return unitId;
    }

    public AdFormat getFormat() {
        return format;
    }

    public void onSuccess(String signal) {
        listener.onSuccess(signal);
    }

    public void onFailure(AdError error) {
        listener.onFailure(error);
    }
}
