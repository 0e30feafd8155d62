// Stand-in for the Google Mobile Ads SDK's init callback (an ad service, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.initialization;

public interface OnAdapterInitializationCompleteListener {
    void onAdapterInitializationComplete(InitializationStatus status);
}
