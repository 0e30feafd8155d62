package com.pelmevex.android.service.manifest;

import com.pelmevex.android.service.JSONReader;
import com.pelmevex.android.trackers.Macros;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mediation partner asked before the ad source: with call_method POST its answer is a VAST
 * payload played through vast_source; otherwise its url only has its macros filled in.
 */
public class MediationSource implements JSONReader, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TYPE = "mediation";

    private String callMethod;
    private String adCallUri;
    private String body;
    private String vastSource;
    private String url;

    @Override
    public void read(JSONObject json) throws JSONException {
        callMethod = json.getString("call_method");
        adCallUri = json.optString("ad_call_uri", null);
        Object b = json.opt("body");
        body = b == null ? "" : b.toString();
        JSONObject vast = json.optJSONObject("vast_source");
        vastSource = vast == null ? "{}" : vast.toString();
        url = json.optString("url", "");
    }

    public String getCall_method() {
        return callMethod;
    }

    public String getAdCallUri() {
        return adCallUri;
    }

    /**
     * The POST body.
     */
    public String getJson() {
        return body;
    }

    /**
     * The JSON text of the VAST ad source the payload is played with.
     */
    public String getJSONObject() {
        return vastSource;
    }

    /**
     * Fills every macro of the url in, one at a time.
     */
    public void replaceMapMacros() {
        for (int i = 0; i < Macros.ALL_FIELDS.length; i++) {
            String replaced = Macros.getInstance().findAndReplace(url);
            if (replaced == null || replaced.equals(url)) {
                return;
            }
            url = replaced;
        }
    }

    public String getURL() {
        return url;
    }
}
