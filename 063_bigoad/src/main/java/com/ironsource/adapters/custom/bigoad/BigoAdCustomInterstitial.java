/*
 * Loads and shows Bigo interstitial ads for the mediation layer. loadAd stores the listener and
 * requests an ad with the slot id and shared extString; on load it remembers the activity weakly
 * and keeps the ad, destroying a different earlier one. showAd checks that the ad exists and has
 * not expired, switches mISAdListener to the show listener, registers this object for interaction
 * events and shows on the remembered activity when it is still alive. An impression reports opened
 * and show success, and a close destroys and clears the ad so isAdAvailable turns false.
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

@SuppressWarnings("unused")
@Keep
public class BigoAdCustomInterstitial extends BaseInterstitial<BigoAdCustomAdapter> implements AdInteractionListener {

    /**
     * Weak so this object does not keep the activity alive; set in onAdLoaded from the activity
     * passed to loadAd.
     */
    private WeakReference<Context> mReference;

    /**
     * Non-null from a successful load until onAdClosed clears it; isAdAvailable and showAd both
     * depend on it.
     */
    private InterstitialAd mInterstitialAd;

    @Nullable
    private InterstitialAdListener mISAdListener;

    // constructor
    public BigoAdCustomInterstitial(NetworkSettings settings) {
        super(settings);
    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull Activity activity, @NonNull InterstitialAdListener adListener) {
        String slotId = adData.getString("adSlotId");

        if (TextUtils.isEmpty(slotId)) {
            BigoAdCustomHelper.logWarning("Failed to request Interstitial Ads because of missing slot id.");
            BigoAdCustomHelper.invokeAdLoadFailed(adListener, AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                    1002, "Missing required slot id.");
            return;
        }

        // The missing-slot failure above uses adListener directly because this field is set only
        // here.
        mISAdListener = adListener;

        // create request
        InterstitialAdRequest request = new InterstitialAdRequest.Builder()
                .withSlotId(slotId)
                .build();

        InterstitialAdLoader.Builder builder = new InterstitialAdLoader.Builder();
        String ext = BigoAdCustomAdapter.extString;
        if (!TextUtils.isEmpty(ext)) {
            builder.withExt(ext);
        }

        InterstitialAdLoader mLoader = builder.withAdLoadListener(new AdLoadListener<InterstitialAd>() {
            @Override
            public void onError(@NonNull AdError adError) {
                BigoAdCustomHelper.logWarning("Failed to request Interstitial Ads with msg: " +
                        (adError == null ? "" : adError.getMessage()));

                BigoAdCustomHelper.AdapterError error = BigoAdCustomHelper.convertToAdapterError(adError);
                // At this point mISAdListener is the loadAd listener unless a later showAd has
                // replaced it.
                BigoAdCustomHelper.invokeAdLoadFailed(mISAdListener, error.errorType, error.errorCode, error.errorMsg);
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                BigoAdCustomHelper.logDebug("Succeed to load Interstitial Ad.");

                mReference = new WeakReference<>(activity);
                // Compared by identity so a second delivery of the same ad does not destroy it.
                if (mInterstitialAd != null && mInterstitialAd != interstitial) {
                    mInterstitialAd.destroy();
                }
                mInterstitialAd = interstitial;

                mISAdListener.onAdLoadSuccess();
            }
        }).build();

        BigoAdCustomHelper.logDebug("Start to request Interstitial Ads.");

        // load ad
        mLoader.loadAd(request);
    }


    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        // True only between a load and the next close, and only while Bigo reports the ad as not
        // expired.
        return mInterstitialAd != null && !mInterstitialAd.isExpired();
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull InterstitialAdListener listener) {
        // Show failures use code 1000 for no ad and 1001 for an expired one.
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

        // Replaces the load listener so impression, click, close and error events go to the show
        // listener.
        mISAdListener = listener;

        mInterstitialAd.setAdInteractionListener(this);

        Activity activity = null;
        if (mReference != null) {
            Context ctx = mReference.get();

            // When the reference was never set or the activity has been collected, activity stays
            // null and show() without an activity is used.
            if (ctx instanceof Activity) {
                activity = (Activity) ctx;
            }
        }

        // fall back to show() if show(activity) is not available in the SDK
        if (activity != null) {
            // show(activity) raises NoSuchMethodError when the SDK in use lacks it, and then
            // show() is used instead.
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

    @Override
    public void onAdImpression() {
        BigoAdCustomHelper.logDebug("onAdImpression");
        if (mISAdListener != null) {
            // Both callbacks come from the single Bigo impression, opened first and then show
            // success.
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

    @Override
    public void onAdClosed() {
        BigoAdCustomHelper.logDebug("onAdClosed");
        // The ad is destroyed and cleared before the listener is told, so isAdAvailable is already
        // false when onAdClosed arrives.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }

        if (mISAdListener != null) {
            mISAdListener.onAdClosed();
        }
    }

    @Override
    public void onAdError(@NonNull AdError adError) {
        BigoAdCustomHelper.logWarning("onAdError: " + adError.getMessage());

        if (mISAdListener != null) {
            // any error reported here is passed on as a show failure
            BigoAdCustomHelper.AdapterError error = BigoAdCustomHelper.convertToAdapterError(adError);
            // Only the mapped code and message are passed on; the error type is dropped.
            mISAdListener.onAdShowFailed(error.errorCode, error.errorMsg);
        }
    }
}
