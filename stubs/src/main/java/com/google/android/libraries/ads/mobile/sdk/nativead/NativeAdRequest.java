// Stand-in for the Google Mobile Ads SDK's native ad request (an ad service, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

import java.util.List;

public final class NativeAdRequest extends AdRequest {
    private NativeAdRequest(String adUnitId) {
        super(adUnitId);
    }

    public static final class Builder {
        private final String adUnitId;

        public Builder(String adUnitId, List<NativeAd.NativeAdType> nativeAdTypes) {
            this.adUnitId = adUnitId;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest(adUnitId);
        }
    }
}
