/*
 * Interstitial unit for ironSource. loadAd creates a new InterstitialLifecycleHandler, which
 * receives the Dorlebex load callbacks and keeps the loaded ad. isAdAvailable asks that handler,
 * and showAd uses it to show, passing the show-time listener along. Calls must come in the order
 * loadAd, then showAd; showAd before any successful load reports a show failure instead.
 */
package com.ironsource.adapters.custom.dorlebex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.adapters.custom.dorlebex.utils.InterstitialLifecycleHandler;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import net.dorlebex.ads.fullscreen.interstial.DorlebexInterstitialAd;

import org.jetbrains.annotations.NotNull;

public class DorlebexCustomInterstitial extends BaseInterstitial<DorlebexCustomAdapter> {

    public static final String TAG = DorlebexCustomInterstitial.class.getSimpleName();
    /**
     * Null until the first loadAd; each load replaces it, which drops any ad held by the previous
     * handler.
     */
    private InterstitialLifecycleHandler interstitialLifecycleHandler;

    public DorlebexCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
        Log.d(TAG,"constructor");
    }

    @Override
    public void loadAd(@NotNull AdData adData, @NotNull Context context, @NotNull InterstitialAdListener interstitialAdListener) {
        Log.d(TAG,"loadAd");
        // The handler is replaced before the Activity check, so a load that fails with 10400 still
        // makes isAdAvailable return false for any previously loaded ad.
        interstitialLifecycleHandler = new InterstitialLifecycleHandler(interstitialAdListener);
        // Dorlebex needs an Activity to load. Any other context fails at once with code 10400, and
        // the SDK is never called.
        if(context instanceof Activity){
            DorlebexInterstitialAd.load((Activity) context, interstitialLifecycleHandler);
        }
        else{
            interstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 10400, "Ad require an Activity context to load");
        }
    }

    @Override
    public void showAd(@NotNull AdData adData, @NotNull Activity activity, @NotNull InterstitialAdListener interstitialAdListener) {
        Log.d(TAG,"showAd");
        // Guards the show call: the handler must exist, hold an ad, and the SDK must still report
        // that ad as loaded.
        if(isAdAvailable(adData)){
            // The listener given here replaces the load-time listener for the open, close and
            // show-failure callbacks that follow.
            interstitialLifecycleHandler.show(interstitialAdListener);
        }
        else{
            // Code 1039 is used when nothing is loaded, the same code the handler uses for SDK
            // show failures.
            interstitialAdListener.onAdShowFailed(1039, "Interstitial is not loaded");
        }
    }

    @Override
    public boolean isAdAvailable(@NotNull AdData adData) {
        return interstitialLifecycleHandler != null && interstitialLifecycleHandler.isAdLoaded();
    }

    @Override
    public void destroyAd(@NotNull AdData adData) {
        // Nothing is released here; the handler and its ad stay referenced until the next loadAd
        // replaces them.
        Log.d(TAG,"destroyAd");
    }
}
