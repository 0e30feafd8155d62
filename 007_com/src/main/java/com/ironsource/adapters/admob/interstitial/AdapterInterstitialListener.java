package com.ironsource.adapters.admob.interstitial;

import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;

/**
 * Receives each loaded interstitial before the mediation listener hears it is ready, so the ad can be
 * shown from then on.
 */
public interface AdapterInterstitialListener {
    void onInterstitialAdLoaded(String adUnitId, InterstitialAd interstitialAd);
}
