// Stand-in for the Google Mobile Ads next-generation SDK's ad request (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.common;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    private final String adUnitId;
    private final String requestAgent;
    private final List<String> keywords;
    private final String contentUrl;
    private final Bundle googleExtras;
    private final Map<Class<?>, Bundle> adSourceExtras;

    protected AdRequest(BaseRequestBuilder builder) {
        adUnitId = builder.adUnitId;
        requestAgent = builder.requestAgent;
        keywords = new ArrayList<>(builder.keywords);
        contentUrl = builder.contentUrl;
        googleExtras = builder.googleExtras;
        adSourceExtras = new LinkedHashMap<>(builder.adSourceExtras);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** The extras for the mediation adapter of that class, an empty bundle for none. */
    public Bundle getAdSourceExtrasBundle(Class<?> adapterClass) {
        Bundle extras = adSourceExtras.get(adapterClass);
        return extras != null ? extras : new Bundle();
    }

    /** The request's settings as the ad server receives them. */
    public String describe() {
        return adUnitId + "|" + requestAgent + "|" + keywords + "|" + contentUrl + "|"
                + (googleExtras != null ? new java.util.TreeSet<>(googleExtras.keySet()) : "[]");
    }

    public static final class Builder extends BaseRequestBuilder {
        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
