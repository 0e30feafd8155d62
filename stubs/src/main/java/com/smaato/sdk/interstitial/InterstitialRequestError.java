// Stand-in for the Smaato SDK's interstitial load error (an ad service, not rebuilt).
package com.smaato.sdk.interstitial;

public class InterstitialRequestError {
    private final InterstitialError error;
    private final String adSpaceId;

    public InterstitialRequestError(InterstitialError error, String adSpaceId) {
        this.error = error;
        this.adSpaceId = adSpaceId;
    }

    public InterstitialError getInterstitialError() {
        return error;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }
}
