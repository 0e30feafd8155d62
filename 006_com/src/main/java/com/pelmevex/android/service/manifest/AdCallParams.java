/*
 * Copies a flat JSON object into an insertion-ordered map of ad call parameter names to string
 * values.
 */
package com.pelmevex.android.service.manifest;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named group of extra ad call parameters; values may hold macros.
 */
public class AdCallParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public AdCallParams(JSONObject json) throws JSONException {
        // Keys keep the order the JSON iterator gives them, because the map is linked.
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, json.getString(key));
        }
    }

    public Map<String, String> getParams() {
        // Returns the live map, so changes made by callers show up in later reads.
        return params;
    }
}
