/*
 * Loads and shows a Dorlebex interstitial for the mediation layer, reusing one SDK interstitial
 * object per adapter instance. loadAd creates that object from the first Activity it receives, and
 * showAd and isAdAvailable read its loaded state, so a load must happen before an ad can be shown.
 * A load that makes a request, and each show, replaces the SDK event listener with a wrapper
 * around the mediation listener for that call. The two wrappers differ only in how they report
 * errors.
 */
package com.ironsource.adapters.custom.dorlebex;

import android.app.Activity;
import android.util.Log;

import com.ironsource.adapters.custom.dorlebex.utils.DorlebexInterstitialAdapterListener;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.dorlebex.sdk.api.DorlebexInterstitial;

/**
 * Keeps one DorlebexInterstitial per instance, created on the first load.
 */
public class DorlebexCustomInterstitial extends BaseInterstitial<DorlebexCustomAdapter> {

    public static final String TAG = DorlebexCustomInterstitial.class.getSimpleName();
    /**
     * This is null until the first loadAd, and later loads reuse it, so it stays bound to the
     * Activity from that first call.
     */
    private DorlebexInterstitial mDorlebexInterstitial;

    public DorlebexCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
        Log.d(TAG, "DorlebexCustomInterstitial constructor " + networkSettings.getInterstitialSettings());
    }

    @Override
    public void loadAd(AdData adData, final Activity activity, final InterstitialAdListener interstitialAdListener) {
        Log.d(TAG, "loadAd");
        if (mDorlebexInterstitial == null) {
            mDorlebexInterstitial = new DorlebexInterstitial(activity, DorlebexInterstitial.AD_TYPE.INTERSTITIAL);
        }
        // If an earlier load already finished, success is reported at once and no new request or
        // listener is set.
        if (!mDorlebexInterstitial.isLoaded()) {
            mDorlebexInterstitial.setOnInterstitialEventListener(new DorlebexInterstitialAdapterListener(interstitialAdListener, DorlebexInterstitial.AD_TYPE.INTERSTITIAL) {
                // Load errors keep the error type and code that the wrapper supplies.
                @Override
                public void onError(AdapterErrorType errorType, int errorCode, String errorMessage) {
                    Log.d(TAG, "loadAd " + errorMessage);
                    if (mIronSourceListener != null) {
                        mIronSourceListener.onAdLoadFailed(errorType, errorCode, errorMessage);
                    }
                }
            });
            mDorlebexInterstitial.loadAd();
        } else {
            Log.d(TAG, "onAdLoadSuccess");
            if (interstitialAdListener != null) {
                interstitialAdListener.onAdLoadSuccess();
            }
        }
    }

    @Override
    public void showAd(AdData adData, final InterstitialAdListener interstitialAdListener) {
        if (mDorlebexInterstitial != null && mDorlebexInterstitial.isLoaded()) {
            // The listener is replaced here so that events during showing reach the listener
            // passed to showAd instead of the one from loadAd.
            mDorlebexInterstitial.setOnInterstitialEventListener(new DorlebexInterstitialAdapterListener(interstitialAdListener, DorlebexInterstitial.AD_TYPE.INTERSTITIAL) {
                @Override
                public void onError(AdapterErrorType errorType, int errorCode, String errorMessage) {
                    if (mIronSourceListener != null) {
                        // Show errors drop the given type and code and are reported under 1039,
                        // the same code used when nothing is loaded.
                        mIronSourceListener.onAdShowFailed(1039, errorMessage);
                    }
                }
            });
            mDorlebexInterstitial.show();
        } else {
            interstitialAdListener.onAdShowFailed(1039, "Interstitial is not loaded");
        }
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        // This is true only after a load has created the object and the SDK reports it as loaded.
        if  (mDorlebexInterstitial != null && mDorlebexInterstitial.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }
}
