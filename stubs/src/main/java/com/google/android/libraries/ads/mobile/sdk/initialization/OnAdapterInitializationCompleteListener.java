// Stand-in for the Google Mobile Ads next-generation SDK's init listener (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.initialization;

public interface OnAdapterInitializationCompleteListener {
    void onAdapterInitializationComplete(InitializationStatus status);
}
