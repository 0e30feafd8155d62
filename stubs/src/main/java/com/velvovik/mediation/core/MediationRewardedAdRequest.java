// Stand-in for the velvovik mediation host's rewarded ad request (a mediation host, not rebuilt).
package com.velvovik.mediation.core;

import android.content.Context;

import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.sdk.AdFormat;

import org.json.JSONObject;

public class MediationRewardedAdRequest extends MediationScreenAdRequest {

    public MediationRewardedAdRequest(Context context, String unitId, String bidResponse, MediationUserPrivacy privacy,
            JSONObject parameters, MediationRequestListener listener) {
        super(context, AdFormat.REWARDED, unitId, bidResponse, privacy, parameters, listener);
    }
}
