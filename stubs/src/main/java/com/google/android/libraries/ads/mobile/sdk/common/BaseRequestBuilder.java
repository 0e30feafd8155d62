// Stand-in for the Google Mobile Ads next-generation SDK's request builder base (an ad-network SDK, not rebuilt): the
// settings every ad and signal request carries.
package com.google.android.libraries.ads.mobile.sdk.common;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRequestBuilder {
    protected String adUnitId;
    protected String requestAgent;
    protected final List<String> keywords = new ArrayList<>();
    protected String contentUrl;
    protected Bundle googleExtras;
    protected final Map<Class<?>, Bundle> adSourceExtras = new LinkedHashMap<>();

    public BaseRequestBuilder setRequestAgent(String requestAgent) {
        this.requestAgent = requestAgent;
        return this;
    }

    public BaseRequestBuilder addKeyword(String keyword) {
        keywords.add(keyword);
        return this;
    }

    public BaseRequestBuilder setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }

    public BaseRequestBuilder setGoogleExtrasBundle(Bundle extras) {
        googleExtras = extras;
        return this;
    }

    /** Extras handed to the mediation adapter of that class when the ad server picks it. */
    public BaseRequestBuilder putAdSourceExtrasBundle(Class<?> adapterClass, Bundle extras) {
        adSourceExtras.put(adapterClass, extras);
        return this;
    }
}
