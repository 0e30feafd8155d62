// Stand-in for the velvovik mediation host's interstitial ad request (a mediation host, not rebuilt).
package com.velvovik.mediation.core;

import android.content.Context;

import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.sdk.AdFormat;

import org.json.JSONObject;

public class MediationInterstitialAdRequest extends MediationScreenAdRequest {

    public MediationInterstitialAdRequest(Context context, String unitId, String bidResponse, MediationUserPrivacy privacy,
            JSONObject parameters, MediationRequestListener listener) {
        super(context, AdFormat.INTERSTITIAL, unitId, bidResponse, privacy, parameters, listener);
    }
}
