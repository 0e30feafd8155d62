// Stand-in for the Google Mobile Ads SDK's mediation adapter init callback (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
