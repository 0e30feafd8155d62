package com.pelmevex.android.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Something written as JSON: into a given object, or as a new one.
 */
public interface StringifiedJSON {

    void toJSON(JSONObject json) throws JSONException;

    JSONObject toJSON() throws JSONException;
}
