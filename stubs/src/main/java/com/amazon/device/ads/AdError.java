// Stand-in for the APS SDK's bid error (the SDK is not rebuilt).
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
