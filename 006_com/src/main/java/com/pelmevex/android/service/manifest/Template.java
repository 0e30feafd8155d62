/*
 * Holds one player template from the manifest: a numeric id, the url of its html and a list of
 * asset urls, read from JSON.
 */
package com.pelmevex.android.service.manifest;

import com.pelmevex.android.service.JSONReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A player template for video ads: the url of its html and the urls of the files it uses.
 */
public class Template implements JSONReader, Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String url;
    private final ArrayList<String> assets = new ArrayList<String>();

    public Long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getAssets() {
        // Returns the live list.
        return assets;
    }

    @Override
    public void read(JSONObject json) throws JSONException {
        id = json.getLong("id");
        // A missing url reads as null, and VastAdProvider treats such a template as absent and
        // throws.
        url = json.optString("url", null);
        // Cleared first, so a repeated read replaces the list instead of adding to it.
        assets.clear();
        JSONArray urls = json.optJSONArray("assets");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            assets.add(urls.getString(i));
        }
    }
}
