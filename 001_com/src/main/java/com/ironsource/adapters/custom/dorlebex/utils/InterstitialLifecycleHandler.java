package com.ironsource.adapters.custom.dorlebex.utils;

import android.util.Log;

import com.ironsource.adapters.custom.dorlebex.DorlebexCustomInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdInteractionListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

import net.dorlebex.ads.fullscreen.interstial.DorlebexInterstitialAd;
import net.dorlebex.ads.fullscreen.interstial.DorlebexInterstitialAdCallback;
import net.dorlebex.sdk.DorlebexError;

import org.jetbrains.annotations.NotNull;

/**
 * Bridges Dorlebex interstitial callbacks to ironSource. One instance exists per loadAd call, and it
 * holds the loaded ad.
 */
public class InterstitialLifecycleHandler implements DorlebexInterstitialAdCallback {
    protected final String TAG = DorlebexCustomInterstitial.TAG;
    /**
     * This starts as the load listener and is replaced by the show listener in show().
     */
    protected AdapterAdInteractionListener mIronSourceListener;
    DorlebexInterstitialAd ad;

    public InterstitialLifecycleHandler(AdapterAdInteractionListener interstitialAdListener) {
        this.mIronSourceListener = interstitialAdListener;
    }

    @Override
    public void onAdLoaded(DorlebexInterstitialAd dorlebexInterstitialAd) {
        Log.d(TAG,"onAdLoaded");
        // The ad is kept for isAdLoaded and show, and stays null if loading fails.
        ad = dorlebexInterstitialAd;
        if(mIronSourceListener != null){
            mIronSourceListener.onAdLoadSuccess();
        }
    }

    @Override
    public void onAdFailedToLoad(@NotNull DorlebexError dorlebexError) {
        Log.d(TAG,"onAdFailedToLoad");
        // Error code 10404 is reported as no fill, anything else as internal
        mIronSourceListener.onAdLoadFailed(dorlebexError.getCode() == 10404 ?
                AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
                : AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, dorlebexError.getCode(), dorlebexError.getMessage());
    }

    @Override
    public void onAdShown(@NotNull DorlebexInterstitialAd dorlebexInterstitialAd) {
        Log.d(TAG,"onAdShown");
        if(mIronSourceListener != null){
            mIronSourceListener.onAdOpened();
        }
    }

    @Override
    public void onAdFailedToShow(@NotNull DorlebexInterstitialAd dorlebexInterstitialAd, @NotNull DorlebexError dorlebexError) {
        Log.d(TAG,"onAdFailedToShow");
        if(mIronSourceListener != null){
            // Show failures always use code 1039, with the Dorlebex error's string form as the
            // message.
            mIronSourceListener.onAdShowFailed(1039, dorlebexError.toString());
        }
    }

    @Override
    public void onAdImpression(@NotNull DorlebexInterstitialAd dorlebexInterstitialAd) {
        // Impressions are only logged and are not forwarded.
        Log.d(TAG,"onAdImpression");
    }

    @Override
    public void onAdClosed(@NotNull DorlebexInterstitialAd dorlebexInterstitialAd) {
        Log.d(TAG,"onAdClosed");
        if(mIronSourceListener != null) {
            mIronSourceListener.onAdClosed();
        }
    }

    /**
     * The SDK's own flag is also checked, so a stored ad that Dorlebex no longer reports as loaded
     * counts as unavailable.
     */
    public boolean isAdLoaded(){
        return ad != null && ad.isLoaded();
    }

    /**
     * Callers must check isAdLoaded first, because ad is null until onAdLoaded has run.
     */
    public void show(InterstitialAdListener interstitialAdListener) {
        Log.d(TAG,"show");
        // The listener is swapped before show, so onAdShown, onAdFailedToShow and onAdClosed reach
        // the listener given here.
        this.mIronSourceListener = interstitialAdListener;
        ad.show();

    }
}
