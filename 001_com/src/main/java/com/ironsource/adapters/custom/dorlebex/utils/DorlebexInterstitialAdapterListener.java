/*
 * Forwards Dorlebex interstitial callbacks to a mediation interaction listener, sending load
 * failures and no-offer results through the abstract onError so subclasses choose how to report
 * them; the ad type fixed at construction picks the log tag and no-fill code.
 */
package com.ironsource.adapters.custom.dorlebex.utils;

import android.util.Log;

import com.ironsource.adapters.custom.dorlebex.DorlebexCustomInterstitial;
import com.ironsource.adapters.custom.dorlebex.DorlebexCustomRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdInteractionListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.dorlebex.sdk.api.DorlebexInterstitial;
import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;

/**
 * Maps Dorlebex interstitial events onto the mediation listener. Subclasses decide whether errors
 * count as load or show failures.
 */
public abstract class DorlebexInterstitialAdapterListener implements BaseInterstitial.IOnInterstitialEventListener{
    final private DorlebexInterstitial.AD_TYPE mAdType;
    protected final AdapterAdInteractionListener mIronSourceListener;
    protected final String TAG;

    public DorlebexInterstitialAdapterListener(AdapterAdInteractionListener listener, DorlebexInterstitial.AD_TYPE adType) {
        mIronSourceListener = listener;
        mAdType = adType;
        // isInterstitial reads mAdType, so mAdType must be assigned first; any other type,
        // including null, gets the rewarded-video tag.
        TAG = isInterstitial() ? DorlebexCustomInterstitial.TAG : DorlebexCustomRewardedVideo.TAG;
    }

    abstract public void onError(AdapterErrorType adapterErrorType, int iError, String errorMessage);

    public void onClosed(){
        Log.d(TAG, "onClosed");
        // A null listener is tolerated; the event is only logged.
        if( mIronSourceListener != null) {
            mIronSourceListener.onAdClosed();
        }
    }
    public void onOpened(){
        Log.d(TAG, "onOpened");
        if( mIronSourceListener != null) {
            mIronSourceListener.onAdOpened();
        }
    }
    public void onReady(){
        Log.d(TAG, "onReady");
        if( mIronSourceListener != null) {
            // Readiness is reported to mediation as a successful load.
            mIronSourceListener.onAdLoadSuccess();
        }
    }

    public void onLoadFailed(){
        final int error = 777;
        // Reported as an internal error, unlike onNoOffers, which reports no fill.
        onError(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, error, "Load Failed");
    }
    public void onNoOffers(){
        // No-fill codes: 1158 for interstitial, 1058 for rewarded video
        final int error = isInterstitial() ? 1158 : 1058;
        onError(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, error, "No Offers");
    }

    private boolean isInterstitial(){
        // Calling equals on the constant means a null mAdType yields false instead of throwing.
        return DorlebexInterstitial.AD_TYPE.INTERSTITIAL.equals(mAdType);
    }
}
