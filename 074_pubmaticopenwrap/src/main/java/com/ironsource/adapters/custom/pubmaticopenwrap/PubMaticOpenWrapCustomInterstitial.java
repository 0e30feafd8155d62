/*
 * Mediation interstitial for PubMatic OpenWrap. On the main thread, loadAd reads the publisher,
 * profile and ad unit ids, creates a POBInterstitial with an inner InterstitialViewListener, and
 * starts loading. showAd, also on the main thread, shows that ad or reports failure 1001 when none
 * was created. The stored adListener is replaced by every loadAd and showAd call, and the inner
 * listener forwards to it, so events after a show go to the listener given to showAd.
 * isAdAvailable defers to the ad's own readiness, and releaseMemory destroys the ad and clears the
 * fields before calling the base class.
 */
package com.ironsource.adapters.custom.pubmaticopenwrap;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;

public class PubMaticOpenWrapCustomInterstitial extends BaseInterstitial {

    /**
     * Replaced on each load and show call and cleared by releaseMemory; each forwarded callback
     * checks it for null.
     */
    public InterstitialAdListener adListener;
    public POBInterstitial interstitialAd;
    public POBInterstitial.POBInterstitialListener interstitialListener;

    public PubMaticOpenWrapCustomInterstitial(NetworkSettings ns) {
        super(ns);
    }

    @Override
    public void releaseMemory() {
        // The ad is destroyed before its reference is dropped, and the base implementation runs
        // only after this adapter's own references are cleared.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialListener = null;
        adListener = null;
        super.releaseMemory();
    }

    @Override
    public void showAd(AdData adData, InterstitialAdListener listener) {
        // Setup ad callbacks
        adListener = listener;

        // Start Show
        POBUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If no ad was loaded, a show failure is reported to the listener.
                if (interstitialAd != null) {
                    interstitialAd.show();
                } else if (adListener != null) {
                    // This code is passed as is, not run through the error mapping used for load
                    // failures.
                    adListener.onAdShowFailed(1001, "Ad is not available");
                }
            }
        });
    }

    /**
     * Returns false when no ad object exists; otherwise it returns the ad's own isReady result.
     */
    public boolean isAdAvailable(AdData adData) {
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }

        return false;
    }

    @Override
    public void loadAd(AdData adData, Activity activity, InterstitialAdListener listener) {

        // Setup ad callbacks
        adListener = listener;

        // Start Load
        POBUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Ad params
                    String pubId = adData.getString(PubMaticOpenWrapAdapterConstants.PUB_ID);
                    // A profile id that is not an integer throws here and ends in the catch below
                    // as a load failure.
                    int profileId = Integer.parseInt(adData.getString(PubMaticOpenWrapAdapterConstants.PROFILE_ID));
                    String adUnitId = adData.getString(PubMaticOpenWrapAdapterConstants.ADUNIT_ID);

                    // Start Interstitial Load
                    interstitialAd = new POBInterstitial(activity, pubId, profileId, adUnitId);
                    interstitialListener = new PubMaticOpenWrapCustomInterstitial.InterstitialViewListener();
                    // Attached before loadAd so the load result reaches the forwarding listener.
                    interstitialAd.setListener(interstitialListener);
                    interstitialAd.loadAd();

                } catch (Exception ex) {
                    final String MSG = PubMaticOpenWrapAdapterConstants.MSG_MISSING_MANDATORY_PARAMS_EXCEPTION + ex.getLocalizedMessage();
                    if (adListener != null) {
                        // Setup errors use the fixed code 1001, run through the same mapping that
                        // SDK load errors use.
                        adListener.onAdLoadFailed(
                                PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(1001),
                                PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(1001),
                                MSG);
                    }
                }
            }
        });
    }

    public class InterstitialViewListener extends POBInterstitial.POBInterstitialListener {

        /**
         * Outer instance whose current adListener receives every forwarded event.
         */
        public final PubMaticOpenWrapCustomInterstitial interstitial = PubMaticOpenWrapCustomInterstitial.this;

        @Override
        public void onAdReceived(POBInterstitial pobInterstitial) {
            if (interstitial.adListener != null) {
                interstitial.adListener.onAdLoadSuccess();
            }
        }

        @Override
        public void onAdExpired(POBInterstitial pobInterstitial) {
            // Expiry is reported as a show failure with code 1001 rather than as a load event.
            if (interstitial.adListener != null) {
                interstitial.adListener.onAdShowFailed(1001, "Ad is expired");
            }
        }

        @Override
        public void onAdFailedToLoad(POBInterstitial pobInterstitial, POBError pobError) {
            if (interstitial.adListener != null) {
                interstitial.adListener.onAdLoadFailed(
                        PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(pobError.getErrorCode()),
                        PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(pobError.getErrorCode()),
                        pobError.getErrorMessage());
            }
        }

        @Override
        public void onAdFailedToShow(POBInterstitial pobInterstitial, POBError pobError) {
            // Unlike load failures, only the mapped code is sent here, with no error type.
            if (interstitial.adListener != null) {
                interstitial.adListener.onAdShowFailed(
                        PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(pobError.getErrorCode()),
                        pobError.getErrorMessage());
            }
        }

        @Override
        public void onAdOpened(POBInterstitial pobInterstitial) {
            if (interstitial.adListener != null) {
                interstitial.adListener.onAdOpened();
            }
        }

        @Override
        public void onAdClosed(POBInterstitial pobInterstitial) {
            if (interstitial.adListener != null) {
                interstitial.adListener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked(POBInterstitial pobInterstitial) {
            if (interstitial.adListener != null) {
                interstitial.adListener.onAdClicked();
            }
        }

        @Override
        public void onAdImpression(POBInterstitial pobInterstitial) {

        }
    }
}
