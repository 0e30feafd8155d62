/*
 * Holds one creative from the manifest: a numeric id and the ordered list of asset ids it needs.
 * getAssets resolves those ids against a given Manifest and keeps list order in a linked map.
 */
package com.pelmevex.android.service.manifest;

import com.pelmevex.android.service.JSONReader;
import com.pelmevex.android.service.StringifiedJSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A creative the server can serve, with the ids of the assets it needs.
 */
public class Creative implements JSONReader, StringifiedJSON, Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private final ArrayList<String> assetIds = new ArrayList<String>();

    public Long getId() {
        return id;
    }

    /**
     * The creative's assets by id; an id the manifest does not define maps to null.
     */
    public Map<String, Asset> getAssets(Manifest manifest) {
        Map<String, Asset> assets = new LinkedHashMap<String, Asset>();
        // A duplicate asset id keeps a single entry at its first position, since put on an
        // existing key of a LinkedHashMap does not move it.
        for (String assetId : assetIds) {
            assets.put(assetId, manifest.getAsset(assetId));
        }
        return assets;
    }

    @Override
    public void read(JSONObject json) throws JSONException {
        id = json.getLong("id");
        // Clearing first lets read run again on the same object without piling up ids from the
        // earlier read.
        assetIds.clear();
        JSONArray assets = json.optJSONArray("assets");
        // A missing assets array leaves the list empty instead of throwing.
        for (int i = 0; assets != null && i < assets.length(); i++) {
            assetIds.add(assets.getString(i));
        }
    }

    @Override
    public void toJSON(JSONObject json) throws JSONException {
        // After a successful read, getLong has set id; before any read it is null, and put with a
        // null value removes the key.
        json.put("id", id);
        json.put("assets", new JSONArray(assetIds));
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        toJSON(json);
        return json;
    }
}
