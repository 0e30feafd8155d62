// Stand-in for the Google Mobile Ads SDK's full-screen load callback (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
