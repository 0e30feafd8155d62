// Stand-in for the Google Mobile Ads next-generation SDK's signal error (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.signal;

public final class SignalError {
    private final String message;

    public SignalError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
