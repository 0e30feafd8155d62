package com.pelmevex.android.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Something read from the JSON the server sends.
 */
public interface JSONReader {

    void read(JSONObject json) throws JSONException;
}
