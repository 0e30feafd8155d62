/*
 * Passes the ad SDK's interstitial load results on to the mediation listener. A loaded ad goes
 * first to the adapter, through a weak reference, and is then reported ready, carrying its
 * response id as a creative id when there is one. A failed load becomes a mediation error.
 * onAdLoaded casts its argument and delegates to notifyAdLoaded.
 */
package com.ironsource.adapters.admob.interstitial;

import android.text.TextUtils;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.ironsource.adapters.admob.AdMobAdapter;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdMobInterstitialLoadCallback implements AdLoadCallback {
    /**
     * Held weakly, so this callback does not keep the adapter reachable; if the adapter has been
     * collected, a successful load is logged and dropped.
     */
    private final WeakReference<AdapterInterstitialListener> adapterRef;

    private final String adUnitId;

    private final InterstitialSmashListener listener;

    public AdMobInterstitialLoadCallback(AdapterInterstitialListener adapter, String adUnitId, InterstitialSmashListener listener) {
        this.adapterRef = new WeakReference<>(adapter);
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void notifyAdLoaded(InterstitialAd interstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose("adUnitId = " + adUnitId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        if (adapterRef == null || adapterRef.get() == null) {
            IronLog.INTERNAL.verbose("adapter is null");
            return;
        }

        // The adapter receives the ad before the listener is told it is ready.
        adapterRef.get().onInterstitialAdLoaded(adUnitId, interstitialAd);

        ResponseInfo responseInfo = interstitialAd.getResponseInfo();
        String creativeId = responseInfo != null ? responseInfo.getResponseId() : null;
        // A missing or empty response id takes the plain ready call; otherwise the id is sent
        // under the key "creativeId".
        if (TextUtils.isEmpty(creativeId)) {
            listener.onInterstitialAdReady();
        } else {
            Map<String, String> responseIdDict = new HashMap<>();
            responseIdDict.put("creativeId", creativeId);
            IronLog.ADAPTER_CALLBACK.verbose("creativeId = " + creativeId);
            listener.onInterstitialAdReady(responseIdDict);
        }
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
        IronLog.ADAPTER_CALLBACK.verbose("adUnitId = " + adUnitId);

        // For example, message "X" with code 3 gives "X( 3 ) ".
        String errorMessage = loadAdError.getMessage() + "( " + loadAdError.getCode() + " ) ";
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // No-fill errors are reported with their own code and message
        int errorCode = 510;
        // A no-fill code replaces both parts, turning code 510 into 1158 and the message into "No
        // Fill".
        if (AdMobAdapter.isNoFillError(loadAdError.getCode())) {
            errorCode = 1158;
            errorMessage = "No Fill";
        }

        IronLog.ADAPTER_CALLBACK.error("adapterError = " + errorMessage);
        listener.onInterstitialAdLoadFailed(new IronSourceError(errorCode, errorMessage));
    }

    @Override
    public void onAdLoaded(Object ad) {
        // Any object that is not an InterstitialAd makes this cast throw ClassCastException.
        notifyAdLoaded((InterstitialAd) ad);
    }
}
