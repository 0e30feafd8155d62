// Stand-in for the Google Mobile Ads next-generation SDK's signal callback (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.signal;

public interface SignalGenerationCallback {
    void onSuccess(Signal signal);

    void onFailure(SignalError error);
}
