package com.pelmevex.android.service.manifest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an ad source by its type: "html" ad calls or "vast" video ad calls.
 */
public class AdSourceFactory {

    public static final String HTML = "html";
    public static final String VAST = "vast";

    private static final AdSourceFactory instance = new AdSourceFactory();

    public static AdSourceFactory getInstance() {
        return instance;
    }

    /**
     * null for a source of an unknown type.
     */
    public AdSource create(JSONObject json) throws JSONException {
        String type = json.optString("type");
        AdSource source;
        if (HTML.equals(type)) {
            source = new AdSource();
        } else if (VAST.equals(type)) {
            source = new VastAdSource();
        } else {
            return null;
        }
        source.read(json);
        return source;
    }
}
