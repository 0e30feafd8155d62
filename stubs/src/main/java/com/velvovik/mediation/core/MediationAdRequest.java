// Stand-in for the velvovik mediation host's request base (a mediation host, not rebuilt): the context,
// the user's privacy and the network's parameters as the host received them.
package com.velvovik.mediation.core;

import android.content.Context;

import com.velvovik.mediation.MediationUserPrivacy;

import org.json.JSONObject;

public abstract class MediationAdRequest {
    private final Context context;
    private final MediationUserPrivacy privacy;
    private final JSONObject parameters;
    protected final MediationRequestListener listener;

    protected MediationAdRequest(Context context, MediationUserPrivacy privacy, JSONObject parameters,
                                 MediationRequestListener listener) {
        this.context = context;
        this.privacy = privacy;
        this.parameters = parameters;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public MediationUserPrivacy getPrivacy() {
        return privacy;
    }

    /** The parameter's text, or null when the network's parameters have none of that name. */
    public String getStrParameter(String name) {
        return parameters.isNull(name) ? null : parameters.optString(name);
    }

    /** The parameter as a number, the default when the network's parameters have none of that name. */
    public int getIntParameter(String name, int defaultValue) {
        return parameters.optInt(name, defaultValue);
    }
}
