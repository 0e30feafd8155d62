// Stand-in for the MoPub SDK's rewarded-video manager (an ad service, not rebuilt): a load's request parameters.
package com.mopub.mobileads;

public final class MoPubRewardedVideoManager {
    private MoPubRewardedVideoManager() {
    }

    public static final class RequestParameters {
        public final String mKeywords;

        public RequestParameters(String keywords) {
            mKeywords = keywords;
        }
    }
}
