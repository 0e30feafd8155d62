/*
 * Holds one asset entry of the manifest, an id, a source url and a byte size, read from and
 * written back to JSON.
 */
package com.pelmevex.android.service.manifest;

import com.pelmevex.android.service.JSONReader;
import com.pelmevex.android.service.StringifiedJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file a creative uses: stored locally under its id, fetched from its url, of a known size
 * (0 = unknown).
 */
public class Asset implements JSONReader, StringifiedJSON, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private long size;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    @Override
    public void read(JSONObject json) throws JSONException {
        // id and url are required: getString throws JSONException when either is missing, and the
        // read fails.
        id = json.getString("id");
        url = json.getString("url");
        size = json.optLong("size", 0);
    }

    @Override
    public void toJSON(JSONObject json) throws JSONException {
        json.put("id", id);
        json.put("url", url);
        // The size is always written, 0 included, so a round trip gives back the same value.
        json.put("size", size);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        toJSON(json);
        return json;
    }
}
