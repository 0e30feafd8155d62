/*
 * Extends AdSource with the fields a VAST ad call needs. They are read from the same JSON object
 * after the base fields: call uri, optional headers, request args, named groups of extra params
 * and a template id. The payload stream is set from outside and never read from JSON. Being
 * transient, it is lost when the object is serialized.
 */
package com.pelmevex.android.service.manifest;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A VAST video ad source: the ad call (uri, headers, request args with macros, extra params),
 * the player template, and for mediation the VAST payload already fetched.
 */
public class VastAdSource extends AdSource {

    private static final long serialVersionUID = 1L;

    private String adCallUri;
    private LinkedHashMap<String, String> adCallHeaders;
    private String sourceType = "vast";
    private final LinkedHashMap<String, String> adCallRequestArgs = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, AdCallParams> extraAdCallParams = new LinkedHashMap<String, AdCallParams>();
    private Long templateId;
    private transient InputStream payload;

    /**
     * Copies a flat JSON object into a linked string map in the order the iterator gives its keys.
     */
    private static LinkedHashMap<String, String> strings(JSONObject json) throws JSONException {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    @Override
    public void read(JSONObject json) throws JSONException {
        // The base read sets type, url and source_order first, so one JSON object feeds both
        // levels.
        super.read(json);
        adCallUri = json.optString("ad_call_uri", null);
        // Defaults to "vast" when source_type is absent, the same value the field starts with.
        sourceType = json.optString("source_type", "vast");
        // Headers stay null, not empty, when the key is missing, so callers can tell no headers
        // from an empty set; a present value that is not an object throws.
        adCallHeaders = json.has("ad_call_headers") ? strings(json.getJSONObject("ad_call_headers")) : null;
        // The args and extra params maps are final and cleared before refilling, so a second read
        // replaces their contents instead of merging.
        adCallRequestArgs.clear();
        if (json.has("ad_call_request_args")) {
            adCallRequestArgs.putAll(strings(json.getJSONObject("ad_call_request_args")));
        }
        extraAdCallParams.clear();
        JSONObject extra = json.optJSONObject("extra_ad_call_params");
        if (extra != null) {
            for (Iterator<String> names = extra.keys(); names.hasNext(); ) {
                String name = names.next();
                extraAdCallParams.put(name, new AdCallParams(extra.getJSONObject(name)));
            }
        }
        // Checking has instead of using optLong keeps a missing template_id as null rather than 0.
        templateId = json.has("template_id") ? json.getLong("template_id") : null;
    }

    public String getAdCallUri() {
        return adCallUri;
    }

    public void setAdCallUri(String adCallUri) {
        this.adCallUri = adCallUri;
    }

    /**
     * null when the ad call sends no extra headers.
     */
    public Map<String, String> getAdCallHeaders() {
        return adCallHeaders;
    }

    /**
     * "mediation" when the VAST document comes as the mediation payload.
     */
    public String getSourceType() {
        return sourceType;
    }

    public Map<String, String> getAdCallRequestArgs() {
        return adCallRequestArgs;
    }

    public Map<String, AdCallParams> getExtraAdCallParams() {
        return extraAdCallParams;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public InputStream getPayload() {
        return payload;
    }

    /**
     * The stream is stored as given; nothing here reads or copies it.
     */
    public void setPayload(InputStream payload) {
        this.payload = payload;
    }
}
