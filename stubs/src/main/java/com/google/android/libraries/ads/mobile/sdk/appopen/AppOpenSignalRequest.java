// Stand-in for the Google Mobile Ads next-generation SDK's appopen signal request (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.appopen;

import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest;

public final class AppOpenSignalRequest {
    private AppOpenSignalRequest() {
    }

    public static final class Builder extends SignalRequest.Builder {
        public Builder(String queryInfoType) {
            super("appopen", queryInfoType);
        }

        public SignalRequest build() {
            return create();
        }
    }
}
