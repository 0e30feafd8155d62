/*
 * Loads and shows TaurusX interstitials for the mediation layer. loadAd replaces the stored ad
 * object and attaches a listener that forwards network events. showAd displays whatever object was
 * stored last. An availability flag, set when a load succeeds and cleared when the ad closes,
 * answers isAdAvailable. Clicks are reported once per load and also logged as a custom TaurusX
 * event.
 */
package com.ironsource.adapters.custom.taurusx;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.taurusx.tax.api.OnTaurusXInterstitialListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXInterstitialAds;
import com.taurusx.tax.utils.TaurusXHelper;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TaurusXCustomInterstitial extends BaseInterstitial<TaurusXCustomAdapter> {

    /**
     * Set to true only in onAdLoaded and back to false only in onAdClosed. A failed load or a
     * failed show leaves it unchanged.
     */
    private boolean mIsAdAvailable;
    /**
     * Holds the ad from the most recent loadAd call. It stays null until the first load with
     * non-null adData.
     */
    private TaurusXInterstitialAds mTaurusXInterstitialAds;

    public TaurusXCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NotNull AdData adData, @NotNull Activity activity, @NotNull InterstitialAdListener listener) {
        if (adData != null) {
            Map<String, Object> config = adData.getConfiguration();
            String placementId = config.get("placementId").toString();
            // A new load overwrites the previous ad object, so showAd always acts on the latest
            // one.
            mTaurusXInterstitialAds = new TaurusXInterstitialAds(activity);
            mTaurusXInterstitialAds.setAdUnitId(placementId);
            // A one-element array lets the anonymous listener mutate a captured local. It limits
            // click reporting to one per loaded ad.
            final boolean[] isClicked = {false};
            mTaurusXInterstitialAds.setListener(new OnTaurusXInterstitialListener() {
                @Override
                public void onAdLoaded() {
                    // The flag is set before success is reported, so a caller that checks
                    // availability inside onAdLoadSuccess already sees true.
                    mIsAdAvailable = true;
                    listener.onAdLoadSuccess();
                }

                @Override
                public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                    // A failed load reports through ErrorUtils but does not clear an availability
                    // flag left over from an earlier load.
                    listener.onAdLoadFailed(ErrorUtils.getType(taurusXAdError), taurusXAdError.getCode(), taurusXAdError.getMessage());
                }

                @Override
                public void onAdShown() {
                    listener.onAdOpened();
                }

                @Override
                public void onAdShowFailed(TaurusXAdError taurusXAdError) {
                    // Show failures pass only the raw code and message, with no mapped error type.
                    listener.onAdShowFailed(taurusXAdError.getCode(), taurusXAdError.getMessage());
                }

                @Override
                public void onAdClicked() {
                    // Later clicks on the same ad are ignored entirely.
                    if (!isClicked[0]) {
                        TaurusXHelper.reportCustomEvent(activity, "ironsource_ads_interstitial_click", placementId);
                        listener.onAdClicked();
                        isClicked[0] = true;
                    }
                }

                @Override
                public void onAdClosed() {
                    // Clearing the flag on close means a shown ad cannot be reported as available
                    // again until a new load succeeds.
                    mIsAdAvailable = false;
                    listener.onAdClosed();
                }
            });
            mTaurusXInterstitialAds.loadInterstitial();
        }
    }

    @Override
    public void showAd(@NotNull AdData adData, @NotNull InterstitialAdListener listener) {
        // If no ad was ever loaded, the call does nothing and the listener receives no callback.
        if (mTaurusXInterstitialAds != null) {
            mTaurusXInterstitialAds.show();
        }
    }

    @Override
    public boolean isAdAvailable(@NotNull AdData adData) {
        // The adData argument is ignored. Availability reflects only the last ad object's load and
        // close events.
        return mIsAdAvailable;
    }
}
