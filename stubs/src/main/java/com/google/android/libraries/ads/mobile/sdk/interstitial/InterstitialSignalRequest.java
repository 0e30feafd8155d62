// Stand-in for the Google Mobile Ads next-generation SDK's interstitial signal request (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest;

public final class InterstitialSignalRequest {
    private InterstitialSignalRequest() {
    }

    public static final class Builder extends SignalRequest.Builder {
        public Builder(String queryInfoType) {
            super("interstitial", queryInfoType);
        }

        public SignalRequest build() {
            return create();
        }
    }
}
