// Stand-in for the velvovik mediation host's init request (a mediation host, not rebuilt): the app id
// and settings an adapter inits its network with; the adapter reports the outcome to it.
package com.velvovik.mediation.core;

import android.content.Context;
import android.text.TextUtils;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.MediationUserPrivacy;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class MediationInitAdRequest extends MediationAdRequest {
    private final String appID;
    private final String casId;
    private final boolean debugLogsEnabled;
    private final List<MediationUnitConfig> configurations;
    private boolean succeeded;

    public MediationInitAdRequest(Context context, String appID, String casId, boolean debugLogsEnabled,
                                  MediationUserPrivacy privacy, JSONObject parameters, MediationRequestListener listener) {
        this(context, appID, casId, debugLogsEnabled, privacy, parameters, Collections.emptyList(), listener);
    }

    public MediationInitAdRequest(Context context, String appID, String casId, boolean debugLogsEnabled,
                                  MediationUserPrivacy privacy, JSONObject parameters, List<MediationUnitConfig> configurations,
                                  MediationRequestListener listener) {
        super(context, privacy, parameters, listener);
        this.appID = appID;
        this.casId = casId;
        this.debugLogsEnabled = debugLogsEnabled;
        this.configurations = configurations;
    }

    public String getAppID() {
        return appID;
    }

    /** The app's units that the network serves. */
    public List<MediationUnitConfig> getConfigurations() {
        return configurations;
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
