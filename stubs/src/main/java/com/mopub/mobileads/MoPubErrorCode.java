// Stand-in for the MoPub SDK's error codes (an ad service, not rebuilt).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    MISSING_AD_UNIT_ID,
    VIDEO_NOT_AVAILABLE,
    VIDEO_PLAYBACK_ERROR
}
