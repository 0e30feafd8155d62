// Stand-in for the velvovik mediation host's init request (a mediation host, not rebuilt): the app id
// and settings an adapter inits its network with; the adapter reports the outcome to it.
package com.velvovik.mediation.core;

import android.content.Context;
import android.text.TextUtils;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.MediationUserPrivacy;

import org.json.JSONObject;

public class MediationInitAdRequest extends MediationAdRequest {
    private final String appID;
    private final String casId;
    private final boolean debugLogsEnabled;
    private boolean succeeded;

    public MediationInitAdRequest(Context context, String appID, String casId, boolean debugLogsEnabled,
                                  MediationUserPrivacy privacy, JSONObject parameters, MediationRequestListener listener) {
        super(context, privacy, parameters, listener);
        this.appID = appID;
        this.casId = casId;
        this.debugLogsEnabled = debugLogsEnabled;
    }

    /** The app id; when it is empty the request fails and null comes back. */
    public String requireAppID() {
        if (TextUtils.isEmpty(appID)) {
            onFailure(new AdError(AdError.CONFIGURATION_ERROR, "App ID is empty"));
            return null;
        }
        return appID;
    }

    /** The app's id in the mediation, its package name by default. */
    public String getCasId() {
        return casId;
    }

    public boolean isDebugLogsEnabled() {
        return debugLogsEnabled;
    }

    boolean isSucceeded() {
        return succeeded;
    }

    public void onSuccess() {
        succeeded = true;
        listener.onSuccess();
    }

    public void onFailure(AdError error) {
        listener.onFailure(error);
    }
}
