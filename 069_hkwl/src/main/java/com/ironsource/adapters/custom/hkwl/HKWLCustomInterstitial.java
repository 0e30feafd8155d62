/*
 * Adapts a TradPlus interstitial to ironSource's interstitial lifecycle. loadAd checks the
 * placement id, saves the ironSource listener and creates a new TPInterstitial for the slot, wired
 * to the single listener field. showAd saves its own listener and then refuses to show unless an
 * ad exists, is ready and TradPlus has a current activity. The listener turns TradPlus events into
 * ironSource calls through mISAdListener, which is supplied by whichever of loadAd or showAd ran
 * last.
 */
package com.ironsource.adapters.custom.hkwl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

public class HKWLCustomInterstitial extends BaseInterstitial<HKWLCustomAdapter> {
    private final static String TAG = "TPInterstitial";
    /**
     * Null until the first successful loadAd; showAd and isAdAvailable both check for that.
     */
    private TPInterstitial tpInterstitial;
    /**
     * Written out in full because TradPlus's own InterstitialAdListener is imported under the
     * short name.
     */
    private com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener mISAdListener;

    public HKWLCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull Activity activity,
                       @NonNull com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener interstitialAdListener) {
        String slot = adData.getString("placementid");

        // An empty slot fails synchronously, and the earlier TPInterstitial and listener are kept
        // unchanged.
        if (TextUtils.isEmpty(slot)) {
            Log.i(TAG, "loadAd Failed to request Interstitial Ads because of missing slot id.");
            interstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "Missing required slot id.");
            return;
        }

        mISAdListener = interstitialAdListener;
        // Each load builds a new TPInterstitial; the previous instance is no longer referenced.
        tpInterstitial = new TPInterstitial(activity, slot);
        tpInterstitial.setAdListener(listener);
        Log.i(TAG, "loadAd slot :" + slot);
        tpInterstitial.loadAd();
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener interstitialAdListener) {
        // Stored first, so the callbacks during this show reach the listener given here even if it
        // differs from the one given at load.
        mISAdListener = interstitialAdListener;

        if (tpInterstitial == null) {
            // The three refusals below all use code 0; only the message text tells them apart.
            mISAdListener.onAdShowFailed(0, "tpReward == null");
            return;
        }

        if (!tpInterstitial.isReady()) {
            mISAdListener.onAdShowFailed(0, "tpReward is not ready");
            return;
        }

        // The activity comes from TradPlus's global state because showAd receives none.
        Activity activity = GlobalTradPlus.getInstance().getActivity();

        if (activity == null) {
            mISAdListener.onAdShowFailed(0, "activity == null");
            return;
        }

        tpInterstitial.showAd(activity, "");
    }

    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        // False before the first load and whenever TradPlus reports the ad as not ready.
        return tpInterstitial != null && tpInterstitial.isReady();
    }


    /**
     * A field initializer runs as the object is built, so this listener already exists when loadAd
     * first passes it to TradPlus.
     */
    private final InterstitialAdListener listener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            Log.i(TAG, "onAdLoaded: ");
            if (mISAdListener != null) {
                mISAdListener.onAdLoadSuccess();
            }
        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            Log.i(TAG, "onAdFailed: ");
            if (mISAdListener != null) {
                if (tpAdError != null) {
                    String message = tpAdError.getErrorMsg();
                    int code = tpAdError.getErrorCode();
                    // Load failures are mapped to no-fill; a null error gives code 0 and an empty
                    // message.
                    mISAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, code, message);
                } else {
                    mISAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 0, "");
                }
            }
        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
            Log.i(TAG, "onAdImpression: ");
            if (mISAdListener != null) {
                // One impression triggers both the opened and the show-success callbacks, in that
                // order.
                mISAdListener.onAdOpened();
                mISAdListener.onAdShowSuccess();
            }
        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {
            Log.i(TAG, "onAdClicked: ");
            if (mISAdListener != null) {
                mISAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {
            Log.i(TAG, "onAdClosed: ");
            if (mISAdListener != null) {
                mISAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            Log.i(TAG, "onAdVideoError: ");
            if (mISAdListener != null) {
                if (tpAdError != null) {
                    String message = tpAdError.getErrorMsg();
                    int code = tpAdError.getErrorCode();
                    // Playback errors are reported as show failures, not load failures.
                    mISAdListener.onAdShowFailed(code, message);
                } else {
                    mISAdListener.onAdShowFailed(0, "");
                }
            }
        }
    };


}
