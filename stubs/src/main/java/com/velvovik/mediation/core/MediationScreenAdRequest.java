// Stand-in for the velvovik mediation host's full-screen ad request (a mediation host, not rebuilt): the
// common type of the interstitial, rewarded and app-open requests.
package com.velvovik.mediation.core;

import android.content.Context;

import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.sdk.AdFormat;

import org.json.JSONObject;

public abstract class MediationScreenAdRequest extends MediationAdUnitRequest {

    protected MediationScreenAdRequest(Context context, AdFormat format, String unitId, String bidResponse,
                                       MediationUserPrivacy privacy, JSONObject parameters, MediationRequestListener listener) {
        super(context, format, unitId, bidResponse, privacy, parameters, listener);
    }
}
