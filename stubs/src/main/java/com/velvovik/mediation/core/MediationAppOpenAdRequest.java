// Stand-in for the velvovik mediation host's app-open ad request (a mediation host, not rebuilt).
package com.velvovik.mediation.core;

import android.content.Context;

import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.sdk.AdFormat;

import org.json.JSONObject;

public class MediationAppOpenAdRequest extends MediationScreenAdRequest {

    public MediationAppOpenAdRequest(Context context, String unitId, String bidResponse, MediationUserPrivacy privacy,
            JSONObject parameters, MediationRequestListener listener) {
        super(context, AdFormat.APP_OPEN, unitId, bidResponse, privacy, parameters, listener);
    }
}
