/*
 * Loads and shows TaurusX interstitials for ironSource, translating SDK callbacks into mediation
 * listener events. loadAd checks the placement id, creates a fresh TaurusXInterstitialAds with the
 * channel and unit id, registers a listener and starts loading. showAd then shows the instance
 * created last. mIsAdAvailable is the state shared between the SDK callbacks and isAdAvailable. It
 * is cleared when a load starts, set on onAdLoaded and cleared again on onAdClosed. showAd acts
 * only after a loadAd has created an instance.
 */
package com.ironsource.adapters.custom.taurusx;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.taurusx.tax.api.OnTaurusXInterstitialListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXInterstitialAds;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TaurusXCustomInterstitial extends BaseInterstitial<TaurusXCustomAdapter> {

    /**
     * The instance built by the latest loadAd; it stays null until a load passes the placement
     * check.
     */
    private TaurusXInterstitialAds mTaurusXInterstitialAds;
    /**
     * True from onAdLoaded until onAdClosed or the next loadAd; isAdAvailable reports this value.
     */
    private boolean mIsAdAvailable;

    public TaurusXCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull Context context, @NonNull final InterstitialAdListener interstitialAdListener) {
        if (adData != null) {
            Map<String, Object> config = adData.getConfiguration();
            Object placementIdValue = config.get("placementId");
            if (placementIdValue == null) {
                // Without a placementId the load fails right away with code 1002, and the
                // availability flag keeps its previous value.
                interstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "placementId is missing");
                return;
            }
            String placementId = placementIdValue.toString();
            // Cleared before the new request, so isAdAvailable does not report an earlier ad while
            // this one loads.
            mIsAdAvailable = false;
            // Each load replaces the field with a new SDK object, and showAd acts on the newest
            // one.
            mTaurusXInterstitialAds = new TaurusXInterstitialAds(context);
            if (TaurusXReflectionUtils.hasApi(mTaurusXInterstitialAds, "setChannel", String.class)) {
                TaurusXReflectionUtils.invoke(mTaurusXInterstitialAds, "setChannel", new Class[]{String.class}, TaurusXConstants.CHANNEL);
            }
            mTaurusXInterstitialAds.setAdUnitId(placementId);
            // report only the first click
            final boolean[] isClicked = new boolean[1];
            mTaurusXInterstitialAds.setListener(new OnTaurusXInterstitialListener() {
                @Override
                public void onAdLoaded() {
                    // Set before onAdLoadSuccess is forwarded, so a listener that checks
                    // isAdAvailable right away gets true.
                    mIsAdAvailable = true;
                    interstitialAdListener.onAdLoadSuccess();
                }

                @Override
                public void onAdShown() {
                    interstitialAdListener.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    if (!isClicked[0]) {
                        interstitialAdListener.onAdClicked();
                        isClicked[0] = true;
                    }
                }

                @Override
                public void onAdClosed() {
                    // Cleared before onAdClosed is forwarded, so an isAdAvailable query made from
                    // that callback already sees false.
                    mIsAdAvailable = false;
                    interstitialAdListener.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                    interstitialAdListener.onAdLoadFailed(ErrorUtils.getType(taurusXAdError), taurusXAdError.getCode(), taurusXAdError.getMessage());
                }

                @Override
                public void onAdShowFailed(TaurusXAdError taurusXAdError) {
                    // Show failures carry no error type, only the SDK's code and message.
                    interstitialAdListener.onAdShowFailed(taurusXAdError.getCode(), taurusXAdError.getMessage());
                }
            });
            mTaurusXInterstitialAds.loadInterstitial();
        }
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull Activity activity, @NonNull InterstitialAdListener interstitialAdListener) {
        // Without a prior load nothing happens and no listener event is sent.
        if (mTaurusXInterstitialAds != null) {
            mTaurusXInterstitialAds.show();
        }
    }

    @Override
    public boolean isAdAvailable(@NotNull AdData adData) {
        // Only the flag is reported; the SDK instance itself is not queried.
        return mIsAdAvailable;
    }

    @Override
    public void destroyAd(@NonNull AdData adData) {

    }
}
