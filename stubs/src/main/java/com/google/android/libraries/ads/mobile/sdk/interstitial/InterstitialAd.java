// Stand-in for the Google Mobile Ads next-generation SDK's InterstitialAd (an ad-network SDK, not rebuilt): loaded from a unit id
// (or a bid's ad response) through the ad server; show plays it.
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.internal.AdServer;
import com.google.android.libraries.ads.mobile.sdk.internal.FullScreenAd;
import com.google.android.libraries.ads.mobile.sdk.internal.FullScreenEventCallback;

public final class InterstitialAd extends FullScreenAd {
    private InterstitialAdEventCallback adEventCallback;

    private InterstitialAd(ResponseInfo responseInfo, MediationInterstitialAd mediated) {
        super(responseInfo, mediated == null ? null : mediated::showAd);
    }

    public static void load(AdRequest request, AdLoadCallback<? super InterstitialAd> callback) {
        serve(request.getAdUnitId(), null, request, callback);
    }

    public static void loadFromAdResponse(String adResponse, AdLoadCallback<? super InterstitialAd> callback) {
        serve(null, adResponse, null, callback);
    }

    private static void serve(String adUnitId, String adResponse, AdRequest request, AdLoadCallback<? super InterstitialAd> callback) {
        // Loading finishes on the next main-thread post from a local ad server with no network
        // request, unlike the public SDK, which fetches the ad from Google's ad servers.
        AdServer.MAIN.post(() -> {
            LoadAdError error = AdServer.check(adUnitId, adResponse);
            if (error != null) {
                callback.onAdFailedToLoad(error);
                return;
            }
            String key = adUnitId != null ? adUnitId : adResponse;
            Adapter adapter = AdServer.customEvent(adResponse);
            if (adapter == null) {
                callback.onAdLoaded(new InterstitialAd(AdServer.googleResponse(key), null));
                return;
            }
            adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(AdServer.context, AdServer.serverParameters(),
                    request.getAdSourceExtrasBundle(adapter.getClass())), new MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>() {
                @Override
                public MediationInterstitialAdCallback onSuccess(MediationInterstitialAd mediated) {
                    InterstitialAd ad = new InterstitialAd(AdServer.mediatedResponse(key, adapter), mediated);
                    callback.onAdLoaded(ad);
                    return ad.mediationCallback(() -> {
        });
                }

                @Override
                public void onFailure(AdError mediationError) {
                    callback.onAdLoaded(new InterstitialAd(AdServer.googleResponse(key), null));
                }
            });
        });
    }

    public InterstitialAdEventCallback getAdEventCallback() {
        return adEventCallback;
    }

    public void setAdEventCallback(InterstitialAdEventCallback callback) {
        adEventCallback = callback;
    }

    @Override
    protected FullScreenEventCallback events() {
        return adEventCallback != null ? adEventCallback : new FullScreenEventCallback() {
        };
    }

    public void show(Activity activity) {
        play(activity, () -> {
        });
    }
}
