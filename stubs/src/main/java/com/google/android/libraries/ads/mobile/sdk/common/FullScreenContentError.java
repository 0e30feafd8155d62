// Stand-in for the Google Mobile Ads next-generation SDK's show error (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.common;

public final class FullScreenContentError {
    public enum ErrorCode { INTERNAL_ERROR, APP_NOT_FOREGROUND, H5_SHOW_AD_NOT_LOADED, MEDIATION_SHOW_ERROR }

    private final ErrorCode code;
    private final String message;

    public FullScreenContentError(ErrorCode code, String message) {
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
