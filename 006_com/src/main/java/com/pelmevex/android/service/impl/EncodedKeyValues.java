package com.pelmevex.android.service.impl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ad call: a base url plus query items, encoded as UTF-8 form values when turned into a URI.
 */
public class EncodedKeyValues {

    private String url = "";
    private final Map<String, String> items = new LinkedHashMap<String, String>();

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public void setItem(String key, String value) {
        items.put(key, value);
    }

    /**
     * Items are appended to any query the base url already has.
     */
    public URI toURI() throws URISyntaxException {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> e : items.entrySet()) {
            sb.append(separator).append(AppTrak.URLEncode(e.getKey())).append('=').append(AppTrak.URLEncode(e.getValue()));
            separator = '&';
        }
        return new URI(sb.toString());
    }
}
