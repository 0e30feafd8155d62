// Stand-in for the Google Mobile Ads next-generation SDK's AppOpenAd (an ad-network SDK, not rebuilt): loaded from a unit id
// (or a bid's ad response) through the ad server; show plays it.
package com.google.android.libraries.ads.mobile.sdk.appopen;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAppOpenAd;
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.internal.AdServer;
import com.google.android.libraries.ads.mobile.sdk.internal.FullScreenAd;
import com.google.android.libraries.ads.mobile.sdk.internal.FullScreenEventCallback;

public final class AppOpenAd extends FullScreenAd {
    private AppOpenAdEventCallback adEventCallback;

    private AppOpenAd(ResponseInfo responseInfo, MediationAppOpenAd mediated) {
        super(responseInfo, mediated == null ? null : mediated::showAd);
    }

    public static void load(AdRequest request, AdLoadCallback<? super AppOpenAd> callback) {
        serve(request.getAdUnitId(), null, request, callback);
    }

    public static void loadFromAdResponse(String adResponse, AdLoadCallback<? super AppOpenAd> callback) {
        serve(null, adResponse, null, callback);
    }

    private static void serve(String adUnitId, String adResponse, AdRequest request, AdLoadCallback<? super AppOpenAd> callback) {
        AdServer.MAIN.post(() -> {
            LoadAdError error = AdServer.check(adUnitId, adResponse);
            if (error != null) {
                callback.onAdFailedToLoad(error);
                return;
            }
            String key = adUnitId != null ? adUnitId : adResponse;
            Adapter adapter = AdServer.customEvent(adResponse);
            if (adapter == null) {
                callback.onAdLoaded(new AppOpenAd(AdServer.googleResponse(key), null));
                return;
            }
            adapter.loadAppOpenAd(new MediationAppOpenAdConfiguration(AdServer.context, AdServer.serverParameters(),
                    request.getAdSourceExtrasBundle(adapter.getClass())), new MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>() {
                @Override
                public MediationAppOpenAdCallback onSuccess(MediationAppOpenAd mediated) {
                    AppOpenAd ad = new AppOpenAd(AdServer.mediatedResponse(key, adapter), mediated);
                    callback.onAdLoaded(ad);
                    return ad.mediationCallback(() -> {
        });
                }

                @Override
                public void onFailure(AdError mediationError) {
                    callback.onAdLoaded(new AppOpenAd(AdServer.googleResponse(key), null));
                }
            });
        });
    }

    public AppOpenAdEventCallback getAdEventCallback() {
        return adEventCallback;
    }

    public void setAdEventCallback(AppOpenAdEventCallback callback) {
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
