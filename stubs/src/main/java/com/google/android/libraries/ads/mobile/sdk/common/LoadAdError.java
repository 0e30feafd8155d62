// Stand-in for the Google Mobile Ads next-generation SDK's load error (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.common;

public final class LoadAdError {
    public enum ErrorCode {
        INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL, APP_ID_MISSING, REQUEST_ID_MISMATCH,
        INVALID_AD_RESPONSE, AD_RESPONSE_ALREADY_USED, NOT_FOUND
    }

    private final ErrorCode code;
    private final String message;

    public LoadAdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
