// Stand-in for the Blueseasx ad SDK's error (an ad service, not rebuilt).
package com.blueseasx.sdk;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
