// Stand-in for the Google Mobile Ads next-generation SDK's native request (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.common.AdChoicesPlacement;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder;
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions;

import java.util.List;

public final class NativeAdRequest extends AdRequest {
    private final AdChoicesPlacement adChoicesPlacement;
    private final VideoOptions videoOptions;

    private NativeAdRequest(Builder builder) {
        super(builder);
        adChoicesPlacement = builder.adChoicesPlacement;
        videoOptions = builder.videoOptions;
    }

    public AdChoicesPlacement getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    public VideoOptions getVideoOptions() {
        return videoOptions;
    }

    public static final class Builder extends BaseRequestBuilder {
        private AdChoicesPlacement adChoicesPlacement = AdChoicesPlacement.TOP_RIGHT;
        private VideoOptions videoOptions = new VideoOptions.Builder().build();

        /**
         * The types list is ignored in this stub, which only yields plain native ads, while the
         * public SDK uses it to choose which native formats to request.
         */
        public Builder(String adUnitId, List<NativeAd.NativeAdType> types) {
            this.adUnitId = adUnitId;
        }

        public Builder setAdChoicesPlacement(AdChoicesPlacement placement) {
            adChoicesPlacement = placement;
            return this;
        }

        public Builder setVideoOptions(VideoOptions options) {
            videoOptions = options;
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest(this);
        }
    }
}
