// Stand-in for the PubMatic OpenWrap SDK's error (an ad service, not rebuilt).
package com.pubmatic.sdk.common;

public class POBError {
    /** The request or the SDK configuration lacks a mandatory parameter or has an invalid one. */
    public static final int INVALID_REQUEST = 1001;
    /** No ad is available for the request. */
    public static final int NO_ADS_AVAILABLE = 1002;
    /** The loaded ad has expired before it was shown. */
    public static final int AD_EXPIRED = 1011;
    /** The ad cannot be shown, e.g. it is not loaded. */
    public static final int RENDER_ERROR = 1009;

    private final int errorCode;
    private final String errorMessage;

    public POBError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
