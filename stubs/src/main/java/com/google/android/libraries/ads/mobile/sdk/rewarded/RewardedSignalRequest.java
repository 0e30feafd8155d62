// Stand-in for the Google Mobile Ads next-generation SDK's rewarded signal request (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest;

public final class RewardedSignalRequest {
    private RewardedSignalRequest() {
    }

    public static final class Builder extends SignalRequest.Builder {
        public Builder(String queryInfoType) {
            super("rewarded", queryInfoType);
        }

        public SignalRequest build() {
            return create();
        }
    }
}
