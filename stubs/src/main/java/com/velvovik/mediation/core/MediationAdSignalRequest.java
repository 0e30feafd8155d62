// Stand-in for the velvovik mediation host's signal request (a mediation host, not rebuilt): asks the
// adapter for a bidding token (signal) for one unit and format before the auction.
package com.velvovik.mediation.core;

import android.content.Context;

import com.cleversolutions.ads.AdSize;
import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.sdk.AdFormat;

import org.json.JSONObject;

public class MediationAdSignalRequest extends MediationAdUnitRequest {

    public MediationAdSignalRequest(Context context, String unitId, AdFormat format, MediationUserPrivacy privacy,
                                    JSONObject parameters, MediationRequestListener listener) {
        super(context, format, unitId, null, privacy, parameters, listener);
    }

    public void onSuccess(String signal) {
        listener.onSuccess(signal);
    }

    /** For a banner signal: the standard banner the bid is for. */
    @Override
    public MediationBannerAdRequest forBannerAd() {
        return new MediationBannerAdRequest(getContext(), getUnitId(), null, 0, AdSize.BANNER, getPrivacy(),
                new JSONObject(), listener);
    }
}
