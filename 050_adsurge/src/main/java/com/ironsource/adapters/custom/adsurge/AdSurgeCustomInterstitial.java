/*
 * Loads and shows an AdSurge interstitial for LevelPlay mediation and passes its callbacks on to
 * the mediation listener. loadAd stores the mediation listener and creates a fresh InterstitialAd
 * for each call, using the mute setting from the ad data. A non-null onAdLoaded sets mIsAdLoaded,
 * and isAdAvailable combines that flag with the ad's own validity check before showAd may proceed.
 * onAdDismissed and destroyAd clear the flag; destroyAd also clears the listener, so callbacks
 * that arrive later are dropped.
 */
package com.ironsource.adapters.custom.adsurge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.interstitial.InterstitialAd;
import com.adsurge.adn.ads.interstitial.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

/**
 * ironSource Interstitial adapter for AdSurge SDK
 */
public class AdSurgeCustomInterstitial extends BaseInterstitial<AdSurgeCustomAdapter> implements InterstitialAdListener {

    private static final String TAG = AdSurgeCustomInterstitial.class.getSimpleName();

    /**
     * Ad from the latest loadAd; it is replaced on each load and set to null by destroyAd.
     */
    private InterstitialAd mInterstitialAd;
    private com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener mListener;

    /**
     * Set only by onAdLoaded with a non-null ad, and cleared on dismiss and on destroy.
     */
    private boolean mIsAdLoaded = false;

    public AdSurgeCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData,
                       @NonNull Context context,
                       @NonNull com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener listener) {
        Log.i(TAG, "loadAd called");

        // Save ironSource listener before loading
        mListener = listener;

        // Extract adUnitId from adData
        String adUnitId = AdapterUtils.getPlacementId(adData);

        // An invalid placement id is reported as no fill with code 1002, and no new ad is created.
        if (AdapterUtils.isInvalidParameter(adUnitId)) {
            Log.e(TAG, "loadInterstitialAd: adUnitId ID is empty");
            listener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                    1002,
                    "adUnitId is required"
            );
            return;
        }

        // Read mute state from adData
        AdConfig.SoundState soundState = AdapterUtils.getMuteState(adData);

        // Create new InterstitialAd instance for each load
        mInterstitialAd = new InterstitialAd(context, adUnitId);

        // Build AdConfig with mute state
        AdConfig adConfig = new AdConfig.Builder()
                .mute(soundState)
                .build();

        // Load ad with listener
        mInterstitialAd.loadAd(adConfig, this);
    }

    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        Log.i(TAG, "isAdAvailable called");
        // All three must hold: the loaded flag, a current ad, and the SDK's own isValid check on
        // that ad.
        return mIsAdLoaded && mInterstitialAd != null && mInterstitialAd.isValid();
    }

    @Override
    public void showAd(@NonNull AdData adData,
                       @NonNull Activity activity,
                       @NonNull com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener listener) {
        Log.i(TAG, "showAd called");

        // Check ad availability
        if (!isAdAvailable(adData)) {
            // When no ad is available, failure code 1001 goes to the listener passed to showAd,
            // not to the stored one.
            Log.e(TAG, "showAd: No interstitial ads available");
            listener.onAdShowFailed(1001,
                    "Ad not ready");
            return;
        }

        // Show ad using AdSurge SDK
        mInterstitialAd.showAd(activity);
    }

    @Override
    public void destroyAd(@NonNull AdData adData) {
        Log.i(TAG, "destroyAd called");

        // Clean up resources
        mInterstitialAd = null;
        // Only the references and the flag are cleared; callbacks that arrive afterwards see a
        // null listener and return.
        mIsAdLoaded = false;
        mListener = null;
    }

    // AdSurge InterstitialAdListener callbacks
    @Override
    public void onAdLoaded(AdSurgeAd ad) {
        if (mListener == null) {
            Log.e(TAG, "onAdLoaded: listener is null, ad destroyed");
            return;
        }

        // A null ad is reported as no fill with code 1000, and the loaded flag stays as it was.
        if (ad == null) {
            Log.e(TAG, "onAdLoaded:  AdSurge Interstitial load error（NO FILL）");
            mListener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                    1000,
                    "no filled"
            );
            return;
        }

        Log.i(TAG, "onAdLoaded: AdSurge Interstitial load success：" + ad);
        // The flag is set before notifying, so isAdAvailable already returns true when mediation
        // reacts to onAdLoadSuccess.
        mIsAdLoaded = true;
        mListener.onAdLoadSuccess();
    }

    @Override
    public void onAdFailed(AdSurgeAdError error) {
        if (mListener == null) {
            Log.w(TAG, "onAdFailed: listener is null, ad destroyed");
            return;
        }

        int errorCode = error.getErrorCode();
        String errorMsg = error.getErrorMsg();
        Log.e(TAG, "onAdFailed: AdSurge Interstitial error | code: " + errorCode + ", msg: " + errorMsg);

        // The AdSurge code only chooses the error type; the code passed on is always 1000.
        mListener.onAdLoadFailed(
                AdapterUtils.getAdapterErrorType(errorCode),
                1000,
                errorMsg
        );
    }

    @Override
    public void onAdShowFailed(AdSurgeAd ad, AdSurgeAdError error) {
        if (mListener == null) {
            Log.w(TAG, "onAdShowFailed: listener is null, ad destroyed");
            return;
        }

        int errorCode = error.getErrorCode();
        String errorMsg = error.getErrorMsg();
        Log.e(TAG, "onAdShowFailed: AdSurge Interstitial error | code: " + errorCode + ", msg: " + errorMsg);

        // A show failure forwards the message with the fixed code 1000 and leaves the loaded flag
        // unchanged.
        mListener.onAdShowFailed(1000, errorMsg);
    }

    @Override
    public void onAdImpression(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdImpression: listener is null, ad destroyed");
            return;
        }

        Log.i(TAG, "onAdImpression: AdSurge Interstitial displayed");
        // An impression is reported to mediation as onAdOpened.
        mListener.onAdOpened();
    }

    @Override
    public void onAdClicked(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdClicked: listener is null, ad destroyed");
            return;
        }

        Log.i(TAG, "onAdClicked: AdSurge Interstitial clicked");
        mListener.onAdClicked();
    }

    @Override
    public void onAdDismissed(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdDismissed: listener is null, ad destroyed");
            return;
        }

        Log.i(TAG, "onAdDismissed: AdSurge Interstitial ad hidden");
        // Cleared on dismiss, so the ad that was just shown is no longer reported as available.
        mIsAdLoaded = false;
        mListener.onAdClosed();
    }
}
