/*
 * Loads an interstitial through BlueseasxSDK, keeping the loaded ad and a weak reference to the
 * activity that loaded it. showAd later shows the ad in that activity and passes its display
 * events on to LevelPlay. loadAd must succeed before showAd can work. showAd checks that an ad is
 * loaded and not expired, then registers this object as the ad's listener, so the AdListener
 * callbacks below report to the listener showAd received. isAdAvailable applies the same two
 * checks without showing anything.
 */
package com.ironsource.adapters.custom.evnorio;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blueseasx.sdk.AdError;
import com.blueseasx.sdk.AdListener;
import com.blueseasx.sdk.AdLoadCallback;
import com.blueseasx.sdk.BlueseasxSDK;
import com.blueseasx.sdk.InterstitialAd;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.lang.ref.WeakReference;

/**
 * 插屏
 */
@Keep
public class EvnoRioCustomInterstitial extends BaseInterstitial<EvnoRioCustomAdapter> implements AdListener {

    /**
     * Set only in the load callback, and read by showAd and isAdAvailable.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Weak, so a stored ad does not keep a finished activity alive. If the activity is cleared
     * before showAd runs, showAd reports failure 1000.
     */
    private WeakReference<Context> mReference;
    @Nullable
    private InterstitialAdListener mISAdListener;

    public EvnoRioCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull final Activity activity, @NonNull InterstitialAdListener interstitialAdListener) {
        String slotID = adData.getString(EvnoRioCustomAdapter.KEY_SLOT_ID);
        // Stored before loading so the asynchronous callbacks below have a listener to report to.
        mISAdListener = interstitialAdListener;
        BlueseasxSDK.loadInterstitialAd(slotID, EvnoRioCustomAdapter.MEDIATION_INFO, new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoadError(AdError adError) {
                if (mISAdListener != null) {
                    mISAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The activity is saved only once a load succeeds, because showAd is not given an
                // activity of its own.
                mReference = new WeakReference<>(activity);
                mInterstitialAd = interstitialAd;
                if (mISAdListener != null) {
                    mISAdListener.onAdLoadSuccess();
                }
            }
        });
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull InterstitialAdListener interstitialAdListener) {
        // 1000 means nothing can be shown now and 1001 means the ad expired. Both go to the listener
        // passed to showAd.
        if (mInterstitialAd == null) {
            interstitialAdListener.onAdShowFailed(1000, "The Interstitial ad is not ready.");
            return;
        }

        if (mInterstitialAd.isExpired()) {
            interstitialAdListener.onAdShowFailed(1001, "The Interstitial ad is expired.");
            return;
        }

        // The listener passed to showAd replaces the one from loadAd, so display, click and close
        // events go to it.
        mISAdListener = interstitialAdListener;
        mInterstitialAd.setAdListener(this);
        Activity activity = null;
        if (mReference != null) {
            Context context = mReference.get();
            // A cleared reference or a context that is not an Activity leaves activity null, which
            // leads to the failure branch below.
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }
        if (activity != null) {
            try {
                mInterstitialAd.show(activity);
            } catch (NoSuchMethodError exception) {
                exception.printStackTrace();
                interstitialAdListener.onAdShowFailed(1000, "The Interstitial ad cannot be shown.");
            }

        } else {
            interstitialAdListener.onAdShowFailed(1000, "The activity for the Interstitial ad is gone.");
        }
    }

    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        return mInterstitialAd != null && !mInterstitialAd.isExpired();
    }

    //AdListener

    @Override
    public void onAdDisplayFailed(AdError adError) {
        // Failures after showing has begun carry the network's own code, not 1000 or 1001.
        if (mISAdListener != null) {
            mISAdListener.onAdShowFailed(adError.getCode(), adError.getMessage());
        }
    }

    @Override
    public void onAdDisplayed() {
        // The network's single displayed event is reported as opened and then as show success.
        if (mISAdListener != null) {
            mISAdListener.onAdOpened();
            mISAdListener.onAdShowSuccess();
        }
    }

    @Override
    public void onAdClicked() {
        if (mISAdListener != null) {
            mISAdListener.onAdClicked();
        }
    }

    /**
     * Nothing is forwarded here; LevelPlay's opened event is sent from onAdDisplayed.
     */
    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
        if (mISAdListener != null) {
            mISAdListener.onAdClosed();
        }
    }
}
