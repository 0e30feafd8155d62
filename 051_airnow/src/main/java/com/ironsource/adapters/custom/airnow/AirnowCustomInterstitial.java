/*
 * Connects one Airnow interstitial to ironSource. loadAd checks SDK setup, builds an
 * AirnowInterstitial with this object as its listener and starts loading, and the Airnow callbacks
 * are then passed on to ironSource listeners. Load events go to the listener saved in loadAd and
 * display events go to the one saved in showAd. Each listener stays null until its call has run,
 * and matching callbacks are dropped before then. A new loadAd replaces the held ad and load
 * listener.
 */
package com.ironsource.adapters.custom.airnow;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airnow.AirnowInterstitial;
import com.airnow.AirnowInterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class AirnowCustomInterstitial extends BaseInterstitial<AirnowCustomAdapter> implements AirnowInterstitialAdListener {

    private static final String ADAPTER_NAME = AirnowCustomInterstitial.class.getSimpleName();

    /**
     * Set by each loadAd that passes the SDK check. It receives only load success and load
     * failure.
     */
    @Nullable
    private InterstitialAdListener mLoaderListener;
    /**
     * Stored only when showAd finds a loaded ad. It receives click, open, close and show-failure
     * events.
     */
    @Nullable
    private InterstitialAdListener mViewerListener;

    @Nullable
    private AirnowInterstitial mAirnowInterstitial;

    public AirnowCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull Activity activity, @NonNull InterstitialAdListener listener) {
        if (!AirnowUtils.checkAndInitializeSdk(activity, adData)) {
            // Setup failed because the api key or app id is missing. No ad object is created, and
            // both listener fields keep their earlier values.
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, AirnowUtils.getParameterError(adData));
            return;
        }

        mLoaderListener = listener;
        String placementName = adData.getString(AirnowUtils.AIRNOW_PLACEMENT_NAME);
        // A missing or empty placement name falls back to the constructor that takes no placement.
        mAirnowInterstitial = TextUtils.isEmpty(placementName) ? new AirnowInterstitial(activity) : new AirnowInterstitial(activity, placementName);
        mAirnowInterstitial.setInterstitialAdListener(this);
        mAirnowInterstitial.setRequestAgent("IronSource");
        mAirnowInterstitial.load();
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull InterstitialAdListener listener) {
        // Needs an earlier loadAd whose ad now reports loaded. Otherwise the caller gets code 1000
        // and its listener is not stored.
        if (mAirnowInterstitial != null && mAirnowInterstitial.isLoaded()) {
            mViewerListener = listener;
            mAirnowInterstitial.show();
        } else {
            listener.onAdShowFailed(1000, "No fill");
        }
    }

    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        return mAirnowInterstitial != null && mAirnowInterstitial.isLoaded();
    }

    // region Airnow Interstitial Listener
    @Override
    public void onAdLoadSuccess() {
        if (mLoaderListener != null) {
            mLoaderListener.onAdLoadSuccess();
        }
    }

    @Override
    public void onAdLoadFailure(String s) {
        // Airnow's failure text is dropped, and every load failure is reported as no fill with
        // code 1000.
        if (mLoaderListener != null) {
            mLoaderListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1000, "No fill");
        }
    }

    @Override
    public void onAdLeaveApplication() {
        
    }

    @Override
    public void onAdClicked() {
        if(mViewerListener != null){
            mViewerListener.onAdClicked();
        }
    }

    @Override
    public void onAdOpened() {
        if(mViewerListener != null){
            mViewerListener.onAdOpened();
        }
    }

    @Override
    public void onAdClosed() {
        if(mViewerListener != null){
            mViewerListener.onAdClosed();
        }
    }

    @Override
    public void onAdCompleted() {
        
    }

    @Override
    public void onAdShowFailure(String message) {
        if(mViewerListener != null){
            // The Airnow message is not passed on, and each show failure reaches ironSource as
            // code 1000 "Show failed".
            mViewerListener.onAdShowFailed(1000, "Show failed");
        }
    }
    // endregion
}
