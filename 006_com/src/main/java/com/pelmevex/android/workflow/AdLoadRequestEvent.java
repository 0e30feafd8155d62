package com.pelmevex.android.workflow;

import android.os.Bundle;

import java.util.HashMap;

/**
 * A request to load an ad for a zone, with the caller's variables. In a bundle the zone is under
 * "adunit" and every other string extra is a variable.
 */
public class AdLoadRequestEvent {

    public static final String ZONE_KEY = "adunit";

    private final String zone;
    private final HashMap<String, String> mbrixVars;
    private String code;

    public AdLoadRequestEvent(String zone, HashMap<String, String> mbrixVars) {
        this.zone = zone;
        this.mbrixVars = mbrixVars != null ? new HashMap<String, String>(mbrixVars) : new HashMap<String, String>();
    }

    public AdLoadRequestEvent(Bundle bundle) {
        this(getZone(bundle), null);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (!ZONE_KEY.equals(key) && value instanceof String) {
                    mbrixVars.put(key, (String) value);
                }
            }
        }
    }

    public static String getZone(Bundle bundle) {
        return bundle == null ? null : bundle.getString(ZONE_KEY);
    }

    public String getZone() {
        return zone;
    }

    public HashMap<String, String> getMbrixVars() {
        return mbrixVars;
    }

    /**
     * The developer code (property) the ad was requested under.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
