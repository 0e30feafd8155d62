/*
 * Holds one ad source read from manifest JSON: its type, url template and source_order, and writes
 * the same three fields back. The comparator sorts sources by ascending source_order, so lower
 * numbers come first.
 */
package com.pelmevex.android.service.manifest;

import com.pelmevex.android.service.JSONReader;
import com.pelmevex.android.service.StringifiedJSON;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where ads come from: a type, an ad call url template (%PROPERTY%, %ZONE%) and the order in
 * which sources of one zone are tried.
 */
public class AdSource implements JSONReader, StringifiedJSON, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Comparator<AdSource> AdSourceSourceOrderComparer = new Comparator<AdSource>() {
        @Override
        public int compare(AdSource a, AdSource b) {
            // Compares instead of subtracting, so a pair like Integer.MIN_VALUE and 1 cannot
            // overflow into the wrong sign.
            return a.sourceOrder < b.sourceOrder ? -1 : (a.sourceOrder == b.sourceOrder ? 0 : 1);
        }
    };

    String type;
    String url;
    int sourceOrder;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void read(JSONObject json) throws JSONException {
        // A missing type or url reads as null; a missing source_order reads as 0, which sorts
        // ahead of any positive order.
        type = json.optString("type", null);
        url = json.optString("url", null);
        sourceOrder = json.optInt("source_order", 0);
    }

    @Override
    public void toJSON(JSONObject json) throws JSONException {
        // putOpt skips null values, so a source read without a url is written back without the url
        // key.
        json.putOpt("type", type);
        json.putOpt("url", url);
        json.put("source_order", sourceOrder);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        toJSON(json);
        return json;
    }
}
