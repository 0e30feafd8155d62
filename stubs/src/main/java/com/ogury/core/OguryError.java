// Stand-in for the Ogury SDK's error (an ad service, not rebuilt).
package com.ogury.core;

public class OguryError {
    /** A load was asked before the SDK was started. */
    public static final int NOT_STARTED = 2000;
    /** A show was asked for an ad that is not loaded. */
    public static final int NOT_LOADED = 2005;

    private final int errorCode;
    private final String message;

    public OguryError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
