// Stand-in for the Smaato SDK's native errors (an ad service, not rebuilt).
package com.smaato.sdk.nativead;

public enum NativeAdError {
    NO_AD_AVAILABLE,
    INVALID_REQUEST,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
