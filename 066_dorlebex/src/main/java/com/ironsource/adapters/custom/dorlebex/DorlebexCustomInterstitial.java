/*
 * Loads and shows Dorlebex interstitial ads for the mediation layer, with loadAd, showAd and
 * isAdAvailable all acting on one shared DorlebexInterstitial field. Each load or show installs a
 * fresh event listener bound to that call's mediation listener. The shared base listener forwards
 * open, close and ready events. Each call decides how errors are reported: as load failures while
 * loading and as show failures while showing.
 */
package com.ironsource.adapters.custom.dorlebex;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.dorlebex.sdk.api.DorlebexInterstitial;

/**
 * Interstitial holding one DorlebexInterstitial, created on the first load and reused for every later
 * load and show.
 */
public class DorlebexCustomInterstitial extends BaseInterstitial<DorlebexCustomAdapter> {

    public final static String TAG = DorlebexCustomInterstitial.class.getSimpleName();
    /**
     * Null until the first loadAd, and showAd and isAdAvailable treat null as not loaded.
     */
    private DorlebexInterstitial mDorlebexInterstitial;


    public DorlebexCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
        Log.d(TAG, "DorlebexCustomInterstitial constructor "+ networkSettings.getInterstitialSettings());
    }

    @Override
    public void loadAd(AdData adData, Activity activity, InterstitialAdListener interstitialAdListener) {
        Log.d(TAG, "DorlebexCustomInterstitial loadAd");
        if(mDorlebexInterstitial == null) {
            // Only the activity from the first load is used; later calls ignore their activity
            // argument because the instance already exists.
            mDorlebexInterstitial = new DorlebexInterstitial(activity, DorlebexInterstitial.AD_TYPE.INTERSTITIAL);
        }
        // An ad that is already loaded is reported as a load success at once, with no new request.
        // Otherwise the previous listener is replaced, so this call's listener receives the ready
        // or failure result.
        if (!mDorlebexInterstitial.isLoaded()) {
            mDorlebexInterstitial.setOnInterstitialEventListener(new InterstitialAdapterEventListener(interstitialAdListener) {

                @Override
                public void onError(AdapterErrorType errorType,int errorCode , String adError) {
                    Log.d(TAG, "DorlebexCustomInterstitial loadAd "+ adError);
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onAdLoadFailed(errorType,errorCode,adError);
                    }
                }

            });

            mDorlebexInterstitial.loadAd();
        } else {
            Log.d(TAG, "DorlebexCustomInterstitial onAdLoadSuccess");
            if (interstitialAdListener != null) {
                interstitialAdListener.onAdLoadSuccess();
            }
        }
    }

    @Override
    public void showAd(AdData adData, InterstitialAdListener interstitialAdListener) {

        // Showing needs both a created instance and a loaded ad; in every other case the call
        // fails with code -1 and the Dorlebex object is not touched.
        if(mDorlebexInterstitial != null && mDorlebexInterstitial.isLoaded()) {
            // Replacing the listener sends later open, close and error events to the show-time
            // listener. Errors become show failures with code 1039, and the Dorlebex error type
            // and code are dropped.
            mDorlebexInterstitial.setOnInterstitialEventListener(new InterstitialAdapterEventListener(interstitialAdListener)  {

                @Override
                public void onError(AdapterErrorType errorType,int errorCode , String adError) {
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onAdShowFailed(1039,adError);
                    }
                }

            });
            mDorlebexInterstitial.show();
        } else {
            interstitialAdListener.onAdShowFailed(-1,"Interstitial is not loaded");
        }
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        return (mDorlebexInterstitial != null && mDorlebexInterstitial.isLoaded());
    }


    /**
     * Forwards Dorlebex events to the mediation listener. Subclasses only decide where errors go.
     * With a null listener, events are dropped.
     */
    private abstract static class InterstitialAdapterEventListener
            implements com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial.IOnInterstitialEventListener {
        protected final InterstitialAdListener mInterstitialAdListener;

        public InterstitialAdapterEventListener(final InterstitialAdListener interstitialAdListener) {
            mInterstitialAdListener = interstitialAdListener;
        }

        @Override
        public void onClosed() {
            if (mInterstitialAdListener != null) {
                mInterstitialAdListener.onAdClosed();
            }
        }

        @Override
        public void onOpened() {
            if (mInterstitialAdListener != null) {
                mInterstitialAdListener.onAdOpened();
            }
        }

        @Override
        public void onReady() {
            Log.d(TAG, "DorlebexCustomInterstitial onReady");
            if (mInterstitialAdListener != null) {
                mInterstitialAdListener.onAdLoadSuccess();
            }
        }

        @Override
        public void onLoadFailed() {
            // A plain load failure becomes an internal error with code 777, and the subclass
            // chosen by the caller decides which listener method receives it.
            onError(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 777,"Load Failed");
        }

        @Override
        public void onNoOffers() {
            // No offers maps to a no-fill error with code 1158, which keeps it distinct from an
            // internal load failure.
            onError(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1158,"No Offers");
        }

        public abstract void onError(AdapterErrorType errorType,int errorCode , String adError);
    }

}
