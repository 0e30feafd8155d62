/*
 * Reads a two-level JSON object into a map from product name to that product's string variables.
 */
package com.pelmevex.android.service.manifest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Variables handed to the ads of one product type, e.g. {"video": {"reward": "10"}}.
 */
public class AdVariable implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Public and mutable; both levels are HashMaps, so iteration order does not follow the JSON.
     */
    public Map<String, HashMap<String, String>> productVars = new HashMap<String, HashMap<String, String>>();

    public AdVariable(JSONObject json) throws JSONException {
        for (Iterator<String> products = json.keys(); products.hasNext(); ) {
            String product = products.next();
            // Every top-level value must be an object; anything else throws JSONException and
            // stops the whole read.
            JSONObject vars = json.getJSONObject(product);
            HashMap<String, String> values = new HashMap<String, String>();
            for (Iterator<String> keys = vars.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, vars.getString(key));
            }
            productVars.put(product, values);
        }
    }
}
