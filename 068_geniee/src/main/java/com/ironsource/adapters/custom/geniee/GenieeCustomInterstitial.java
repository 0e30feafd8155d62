/*
 * Connects the mediation interstitial ad unit to a Geniee fullscreen interstitial. loadAd checks
 * the zone id, builds a new Geniee ad in the single instance field, starts it, requests an ad, and
 * attaches a listener. That listener turns Geniee callbacks into load, open, visible, end and
 * close events on the mediation listener. showAd and isAdAvailable both read that field, so they
 * act on the most recently built ad and succeed only after loadAd has run and Geniee reports that
 * the ad can show.
 */
package com.ironsource.adapters.custom.geniee;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import jp.co.geniee.gnadsdk.common.GNSException;
import jp.co.geniee.gnadsdk.fullscreeninterstitial.GNSFullscreenInterstitialAd;
import jp.co.geniee.gnadsdk.fullscreeninterstitial.GNSFullscreenInterstitialAdListener;

public class GenieeCustomInterstitial extends BaseInterstitial {

    private final String TAG = "GenieeCustomInterst";
    /**
     * Holds the ad from the latest loadAd call. It stays null until a load with a non-empty zone
     * id, and each such load replaces it.
     */
    private GNSFullscreenInterstitialAd mFullscreenInterstitial;

    public GenieeCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull InterstitialAdListener interstitialAdListener) {
        // Check whether an interstitial ad can be displayed.
        if (mFullscreenInterstitial != null && mFullscreenInterstitial.canShow()) {
            // When no ad has been loaded, or the loaded ad cannot show, a show failure is reported.
            mFullscreenInterstitial.show();
        } else {
            // The mediation listener gets this failure directly, and no Geniee callback follows in
            // this case.
            interstitialAdListener.onAdShowFailed(1002, "GenieeCustomInterstitial ad is not available to show.");
        }
    }

    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        // Uses the same test as showAd, so a true result means showAd would take its show branch
        // at that moment.
        return mFullscreenInterstitial != null && mFullscreenInterstitial.canShow();

    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull Activity activity, @NonNull final InterstitialAdListener interstitialAdListener) {
        // A null or empty zone id fails the load at once with an internal error and code 1002, and
        // leaves any earlier ad in the field untouched.
        if (TextUtils.isEmpty(adData.getString(GenieeCustomAdapter.KEY_ZONE_ID))) {
            interstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "Could not find the required params in GenieeCustomInterstitial ad data.");
            return;
        }

        // Create a fullscreen interstitial ad instance
        String zoneId = adData.getString(GenieeCustomAdapter.KEY_ZONE_ID);
        // The new ad is bound to the activity passed to this load, and the previous instance, if
        // any, is dropped from the field.
        mFullscreenInterstitial = new GNSFullscreenInterstitialAd(zoneId, activity);
        mFullscreenInterstitial.onStart();
        // get ad
        mFullscreenInterstitial.loadRequest();
        // Set event listener
        mFullscreenInterstitial.setFullscreenInterstitialAdListener(new GNSFullscreenInterstitialAdListener() {
            @Override
            public void fullscreenInterstitialAdDidReceiveAd() {
                // Load success comes from Geniee's callback, not from loadRequest returning, so
                // the mediation layer waits until an ad has actually been received.
                interstitialAdListener.onAdLoadSuccess();
                Log.d(TAG, "fullscreenInterstitialAdDidReceiveAd");
            }

            @Override
            public void didFailToLoadWithError(GNSException e) {
                // Every Geniee load error is reported as no fill with code 1 and an empty message,
                // and the exception text goes only to the log.
                interstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1, "");
                Log.d(TAG, "didFailToLoadWithError: " + e.getMessage());
            }

            @Override
            public void fullscreenInterstitialAdWillPresentScreen(String s) {
                // Opened and visible are sent together as Geniee is about to present the screen.
                // The string argument is not used.
                interstitialAdListener.onAdOpened();
                interstitialAdListener.onAdVisible();
                Log.d(TAG, "fullscreenInterstitialAdWillPresentScreen");
            }

            @Override
            public void fullscreenInterstitialAdDidClose(String adnetName) {
                // Ended is sent before closed, so the mediation layer sees the ad finish before it
                // is dismissed. The network name argument is ignored.
                interstitialAdListener.onAdEnded();
                interstitialAdListener.onAdClosed();
                Log.d(TAG, "fullscreenInterstitialAdDidClose");
            }
        });
    }
}
