// Stand-in for the velvovik mediation host's ad factory (a mediation host, not rebuilt): requests that
// load the host's own ads for another mediation, and the host's developer-log switch.
package com.velvovik.mediation.api;

import android.content.Context;
import android.os.Bundle;

import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationAdUnitRequest;
import com.velvovik.mediation.core.MediationMutableAdUnitRequest;
import com.velvovik.sdk.AdFormat;

public final class MediationAdFactory {
    /** The host's developer logs, on in the app's debug builds. */
    public static boolean isDevLogsEnabled;
    private static Context context;

    private MediationAdFactory() {
    }

    /** The host's part: the app's context, kept when the host starts. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** A request of the format that loads the host's own ad (initAndLoadAd). */
    public static MediationMutableAdUnitRequest buildRequest(AdFormat format) {
        return new MediationMutableAdUnitRequest(context, format);
    }

    /** A request that loads the content of a bid ad won by the request, reporting to the callback. */
    public static MediationMutableAdUnitRequest buildRequest(MediationAd ad, MediationAdLoadCallback callback,
                                                             MediationAdUnitRequest request) {
        MediationMutableAdUnitRequest contentRequest = new MediationMutableAdUnitRequest(request.getContext(), request.getFormat());
        contentRequest.setCallback(callback);
        return contentRequest;
    }

    /** The extras of an ad: the id and label of its source and the mediation it came through. */
    public static Bundle buildExtras(int sourceId, String label, String mediation) {
        Bundle extras = new Bundle();
        extras.putInt("sourceId", sourceId);
        extras.putString("label", label);
        extras.putString("mediation", mediation);
        return extras;
    }
}
