// Stand-in for the Google Mobile Ads next-generation SDK's bidding signal (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.signal;

public final class Signal {
    private final String signalString;

    public Signal(String signalString) {
        this.signalString = signalString;
    }

    public String getSignalString() {
        return signalString;
    }
}
