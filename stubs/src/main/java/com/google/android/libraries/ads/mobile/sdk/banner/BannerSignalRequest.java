// Stand-in for the Google Mobile Ads next-generation SDK's banner signal request (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest;

public final class BannerSignalRequest {
    private BannerSignalRequest() {
    }

    public static final class Builder extends SignalRequest.Builder {
        public Builder(String queryInfoType) {
            super("banner", queryInfoType);
        }

        public Builder setAdSize(AdSize adSize) {
            this.adSize = adSize.toString();
            return this;
        }

        public SignalRequest build() {
            return create();
        }
    }
}
