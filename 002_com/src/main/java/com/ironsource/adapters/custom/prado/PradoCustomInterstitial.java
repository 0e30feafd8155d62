/*
 * Mediation interstitial entry point. loadAd creates an InterstitialLifecycleHandler and passes it
 * to the SDK as the load callback, so that handler receives the loaded ad and relays its events.
 * showAd and isAdAvailable both go through the handler, so a show reaches the SDK only after a
 * load has produced an ad that still reports itself loaded.
 */
package com.ironsource.adapters.custom.prado;

import android.app.Activity;
import android.util.Log;

import co.galvodex.ads.fullscreen.interstitial.PradoInterstitialAd;

import com.ironsource.adapters.custom.prado.utils.InterstitialLifecycleHandler;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class PradoCustomInterstitial extends BaseInterstitial<PradoCustomAdapter> {

    public static final String TAG = PradoCustomInterstitial.class.getSimpleName();

    public PradoCustomInterstitial(NetworkSettings networkSetting) {
        super(networkSetting);
        Log.d(TAG, "constructor");
    }

    private InterstitialLifecycleHandler interstitialLifecycleHandler;

    @Override
    public void loadAd(AdData adData, Activity activity, InterstitialAdListener interstitialAdListener) {
        Log.d(TAG, "loadAd");
        interstitialLifecycleHandler = new InterstitialLifecycleHandler(interstitialAdListener);
        // Each load gets a new handler, so state from an earlier load is dropped; the result
        // arrives through the handler's callbacks.
        PradoInterstitialAd.load(activity, interstitialLifecycleHandler);
    }

    @Override
    public void showAd(AdData adData, InterstitialAdListener interstitialAdListener) {
        Log.d(TAG, "showAd");
        if (isAdAvailable(adData)) {
            interstitialLifecycleHandler.show(interstitialAdListener);
        }else{
            // When there is no handler or no loaded ad, the show fails with code 1039 and the SDK
            // is not called.
            interstitialAdListener.onAdShowFailed(1039,"Interstitial is not loaded");
        }
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        // False before the first load, and until the handler's onAdLoaded has stored an ad.
        return interstitialLifecycleHandler != null && interstitialLifecycleHandler.isAdLoaded();
    }
}
