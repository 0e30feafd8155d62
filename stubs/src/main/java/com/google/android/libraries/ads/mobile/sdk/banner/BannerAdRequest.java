// Stand-in for the Google Mobile Ads next-generation SDK's banner request (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder;

public final class BannerAdRequest extends AdRequest {
    private final AdSize adSize;

    private BannerAdRequest(Builder builder) {
        super(builder);
        adSize = builder.adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public static final class Builder extends BaseRequestBuilder {
        private final AdSize adSize;

        public Builder(String adUnitId, AdSize adSize) {
            this.adUnitId = adUnitId;
            this.adSize = adSize;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(this);
        }
    }
}
