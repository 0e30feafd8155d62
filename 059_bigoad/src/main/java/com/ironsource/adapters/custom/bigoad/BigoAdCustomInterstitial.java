/*
 * Loads and shows Bigo interstitial ads for ironSource mediation. loadAd checks the slot id,
 * stores the listener and sends a request with the shared ext string. On load it weakly remembers
 * the activity, destroys any different earlier ad and reports success. isAdAvailable and showAd
 * both reject a missing or expired ad. showAd switches to the show listener, registers this
 * instance for interaction events and shows on the remembered activity if it still exists. Closing
 * destroys and clears the ad, so another load is needed before the next show.
 */
package com.ironsource.adapters.custom.bigoad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.lang.ref.WeakReference;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

@Keep
public class BigoAdCustomInterstitial extends BaseInterstitial<BigoAdCustomAdapter> implements AdInteractionListener {

    /**
     * Null before the first load and after onAdClosed.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the load listener until showAd replaces it with the show listener.
     */
    @Nullable
    private InterstitialAdListener mISAdListener;
    /**
     * Weak so that keeping the ad does not keep the loading activity alive.
     */
    private WeakReference<Context> mReference;

    public BigoAdCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull Activity activity, @NonNull InterstitialAdListener interstitialAdListener) {

        String slot = adData.getString("adSlotId");
        if (TextUtils.isEmpty(slot)) {
            BigoAdCustomHelper.logWarning("Failed to request Interstitial Ads because of missing slot id.");
            interstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "Missing required slot id.");
            return;
        }

        mISAdListener = interstitialAdListener;

        InterstitialAdRequest.Builder requestBuilder = new InterstitialAdRequest.Builder()
                .withSlotId(slot);

        InterstitialAdRequest request = requestBuilder.build();

        InterstitialAdLoader.Builder loaderBuilder = new InterstitialAdLoader.Builder();
        String ext = BigoAdCustomAdapter.extString;
        if (!TextUtils.isEmpty(ext)) {
            loaderBuilder.withExt(ext);
        }
        InterstitialAdLoader loader = loaderBuilder
                .withAdLoadListener(new AdLoadListener<InterstitialAd>() {
                    @Override
                    public void onError(@NonNull AdError adError) {
                        BigoAdCustomHelper.logWarning("Failed to request Interstitial Ads with msg: " + (adError == null ? "" : adError.getMessage()));
                        BigoAdCustomHelper.AdapterError error = BigoAdCustomHelper.convertToAdapterError(adError);
                        mISAdListener.onAdLoadFailed(error.errorType, error.errorCode, error.errorMsg);
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        BigoAdCustomHelper.logDebug("Succeed to load Interstitial Ad.");

                        // Captures the activity given to loadAd, for use by showAd later.
                        mReference = new WeakReference<>(activity);

                        // A different earlier ad is destroyed before it is replaced; the same
                        // instance is kept as is.
                        if (mInterstitialAd != null && mInterstitialAd != ad) {
                            mInterstitialAd.destroy();
                        }
                        mInterstitialAd = ad;
                        mISAdListener.onAdLoadSuccess();
                    }
                })
                .build();

        BigoAdCustomHelper.logDebug("Start to request Interstitial Ads.");
        loader.loadAd(request);
    }

    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        // An expired ad counts as unavailable even though it is still held.
        return mInterstitialAd != null && !mInterstitialAd.isExpired();
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull InterstitialAdListener listener) {
        // Code 1000 means no ad has loaded and 1001 means the ad has expired.
        if (mInterstitialAd == null) {
            listener.onAdShowFailed(1000, "The Interstitial ad is not ready.");
            BigoAdCustomHelper.logWarning("Did you receive a loaded event yet?");
            return;
        }
        if (mInterstitialAd.isExpired()) {
            listener.onAdShowFailed(1001, "The Interstitial ad is expired.");
            BigoAdCustomHelper.logWarning("The Interstitial ad is expired.");
            return;
        }

        // From here on, interaction callbacks go to the listener given for this show.
        mISAdListener = listener;

        mInterstitialAd.setAdInteractionListener(this);
        // The weak reference may have been cleared, and then the no-argument show is used.
        final Context context = mReference != null ? mReference.get() : null;
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            try {
                mInterstitialAd.show(activity);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                mInterstitialAd.show();
            }
        } else {
            mInterstitialAd.show();
        }
    }

    /**
     * One impression reports both opened and show success, in that order.
     */
    @Override
    public void onAdImpression() {
        BigoAdCustomHelper.logDebug("onAdImpression");
        if (mISAdListener != null) {
            mISAdListener.onAdOpened();
            mISAdListener.onAdShowSuccess();
        }
    }

    @Override
    public void onAdClicked() {
        BigoAdCustomHelper.logDebug("onAdClicked");
        if (mISAdListener != null) {
            mISAdListener.onAdClicked();
        }
    }

    @Override
    public void onAdOpened() {
        BigoAdCustomHelper.logDebug("onAdOpened");
    }

    /**
     * The ad is destroyed and cleared before ironSource hears of the close, so isAdAvailable is
     * already false at that point.
     */
    @Override
    public void onAdClosed() {
        BigoAdCustomHelper.logDebug("onAdClosed");
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mISAdListener != null) {
            mISAdListener.onAdClosed();
        }
    }

    /**
     * Errors during display are reported as show failures, without an error type.
     */
    @Override
    public void onAdError(@NonNull AdError adError) {
        BigoAdCustomHelper.logWarning("onAdError: " + adError.getMessage());
        if (mISAdListener != null) {
            BigoAdCustomHelper.AdapterError error = BigoAdCustomHelper.convertToAdapterError(adError);
            mISAdListener.onAdShowFailed(error.errorCode, error.errorMsg);
        }
    }
}
