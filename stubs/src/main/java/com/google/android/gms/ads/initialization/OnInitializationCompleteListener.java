// Stand-in for the Google Mobile Ads SDK's init callback (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
