/*
 * Holds the developer code from the manifest, read from and written to the JSON key code.
 */
package com.pelmevex.android.service.manifest;

import com.pelmevex.android.service.JSONReader;
import com.pelmevex.android.service.StringifiedJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's publisher account: its code is the property that ad calls are made under.
 */
public class Developer implements JSONReader, StringifiedJSON, Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    @Override
    public void read(JSONObject json) throws JSONException {
        // getString throws JSONException when code is missing, so a read that succeeds always sets
        // a code.
        code = json.getString("code");
    }

    @Override
    public void toJSON(JSONObject json) throws JSONException {
        json.put("code", code);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        toJSON(json);
        return json;
    }
}
