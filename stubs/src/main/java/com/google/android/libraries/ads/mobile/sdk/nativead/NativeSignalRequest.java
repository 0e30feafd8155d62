// Stand-in for the Google Mobile Ads next-generation SDK's native signal request (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest;

public final class NativeSignalRequest {
    private NativeSignalRequest() {
    }

    public static final class Builder extends SignalRequest.Builder {
        public Builder(String queryInfoType) {
            super("native", queryInfoType);
        }

        public SignalRequest build() {
            return create();
        }
    }
}
