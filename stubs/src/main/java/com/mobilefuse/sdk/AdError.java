// Stand-in for the MobileFuse SDK's ad errors (an ad service, not rebuilt).
package com.mobilefuse.sdk;

public enum AdError {
    NOT_INITIALIZED(1, "MobileFuse SDK is not initialized"),
    INVALID_PLACEMENT(2, "Invalid placement id"),
    INVALID_BID(3, "Invalid bidding token response");

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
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
