// Stand-in for the velvovik mediation host's ad unit info (a mediation host, not rebuilt): the network's
// settings as the host received them.
package com.velvovik.mediation;

import org.json.JSONException;
import org.json.JSONObject;

public class MediationInfo {
    private final MediationSettings settings;

    public MediationInfo(JSONObject settings) throws JSONException {
        this.settings = new MediationSettings(settings.toString());
    }

    public MediationSettings readSettings() {
        return settings;
    }
}
