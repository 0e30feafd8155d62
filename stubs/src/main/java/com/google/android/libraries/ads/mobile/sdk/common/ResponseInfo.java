// Stand-in for the Google Mobile Ads next-generation SDK's response info (an ad-network SDK, not rebuilt): which ad source
// (adapter class) served the ad, with the ad source's settings as credentials.
package com.google.android.libraries.ads.mobile.sdk.common;

import android.os.Bundle;

public final class ResponseInfo {
    private final String responseId;
    private final String adapterClassName;
    private final AdSourceResponseInfo loadedAdSourceResponseInfo;

    public ResponseInfo(String responseId, String adapterClassName, Bundle credentials) {
        this.responseId = responseId;
        this.adapterClassName = adapterClassName;
        this.loadedAdSourceResponseInfo = new AdSourceResponseInfo(credentials);
    }

    public String getResponseId() {
        return responseId;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public AdSourceResponseInfo getLoadedAdSourceResponseInfo() {
        return loadedAdSourceResponseInfo;
    }

    public static final class AdSourceResponseInfo {
        private final Bundle credentials;

        AdSourceResponseInfo(Bundle credentials) {
            this.credentials = credentials;
        }

        public Bundle getCredentials() {
            return credentials;
        }
    }
}
