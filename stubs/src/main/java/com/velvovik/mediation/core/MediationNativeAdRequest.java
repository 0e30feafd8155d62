// Stand-in for the velvovik mediation host's native ad request (a mediation host, not rebuilt).
package com.velvovik.mediation.core;

import android.app.Activity;
import android.content.Context;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.sdk.AdFormat;

import org.json.JSONObject;

public class MediationNativeAdRequest extends MediationAdUnitRequest {

    public MediationNativeAdRequest(Context context, String unitId, String bidResponse, MediationUserPrivacy privacy,
                                    JSONObject parameters, MediationRequestListener listener) {
        super(context, AdFormat.NATIVE, unitId, bidResponse, privacy, parameters, listener);
    }

    private int adChoicesPlacement = 1;
    private boolean startVideoMuted = true;

    /** The corner of the AdChoices icon: 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
    public int getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    public void setAdChoicesPlacement(int adChoicesPlacement) {
        this.adChoicesPlacement = adChoicesPlacement;
    }

    public boolean isStartVideoMuted() {
        return startVideoMuted;
    }

    public void setStartVideoMuted(boolean startVideoMuted) {
        this.startVideoMuted = startVideoMuted;
    }

    /** The activity the ad is rendered in; without one the request fails and null comes back. */
    public Activity requireUIContext() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        }
        onFailure(new AdError(AdError.CONFIGURATION_ERROR, "Native ads need an activity"));
        return null;
    }
}
