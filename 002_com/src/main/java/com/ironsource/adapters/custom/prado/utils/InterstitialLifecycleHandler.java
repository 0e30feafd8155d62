/*
 * Receives the Prado interstitial callbacks for one load and forwards them to a mediation
 * listener. show replaces the load-time listener with the show-time one, so later shown,
 * failed-to-show and closed events go to the listener passed to showAd. The loaded ad is kept so
 * that isAdLoaded and show can use it.
 */
package com.ironsource.adapters.custom.prado.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import co.galvodex.ads.fullscreen.interstitial.PradoInterstitialAd;
import co.galvodex.ads.fullscreen.interstitial.PradoInterstitialAdCallback;
import co.galvodex.sdk.PradoError;

import com.ironsource.adapters.custom.prado.PradoCustomInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdInteractionListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

public class InterstitialLifecycleHandler implements PradoInterstitialAdCallback {
    protected final String TAG = PradoCustomInterstitial.TAG;
    /**
     * Typed as the shared interaction listener so that both the load listener and the show
     * listener can be stored here.
     */
    protected AdapterAdInteractionListener mIronSourceListener;
    /**
     * Set only by onAdLoaded and null until then.
     */
    PradoInterstitialAd ad;

    public InterstitialLifecycleHandler(AdapterAdInteractionListener interstitialAdListener) {
        mIronSourceListener = interstitialAdListener;
    }

    @Override
    public void onAdLoaded(PradoInterstitialAd pradoInterstitialAd) {
        Log.d(TAG, "onAdLoaded");
        this.ad = pradoInterstitialAd;
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdLoadSuccess();
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull PradoError pradoError) {
        Log.d(TAG, "onAdFailedToLoad");
        // A code of 10404 maps to the no-fill error type and every other code to internal; the raw
        // code and message are passed through in both cases.
        mIronSourceListener.onAdLoadFailed(pradoError.getCode() == 10404 ? AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL : AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, pradoError.getCode(), pradoError.getMessage());
    }

    @Override
    public void onAdShown(PradoInterstitialAd pradoInterstitialAd) {
        Log.d(TAG, "onAdShown");
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdOpened();
            mIronSourceListener.onAdShowSuccess();
        }
    }

    @Override
    public void onAdFailedToShow(PradoInterstitialAd pradoInterstitialAd, @NonNull PradoError pradoError) {
        Log.d(TAG, "onAdFailedToShow");
        if (mIronSourceListener != null) {
            // Sends the full error text from toString, not only the message, with the fixed code
            // 1039.
            mIronSourceListener.onAdShowFailed(1039, pradoError.toString());
        }
    }

    @Override
    public void onAdImpression(PradoInterstitialAd pradoInterstitialAd) {
        Log.d(TAG, "onAdImpression");
        //None Standard callback, not forwarding to interface
    }

    @Override
    public void onAdClosed(PradoInterstitialAd pradoInterstitialAd) {
        Log.d(TAG, "onAdClosed");
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdClosed();
        }
    }

    public boolean isAdLoaded() {
        return (ad != null && ad.isLoaded());
    }

    public void show(InterstitialAdListener interstitialAdListener) {
        Log.d(TAG, "show");
        // The listener is replaced before ad.show so that events triggered by the show reach it.
        // Callers must check isAdLoaded first, because ad is null until a load succeeds.
        mIronSourceListener = interstitialAdListener;
        ad.show();
    }
}
