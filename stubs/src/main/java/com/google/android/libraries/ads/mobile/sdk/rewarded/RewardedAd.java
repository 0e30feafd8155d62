// Stand-in for the Google Mobile Ads next-generation SDK's RewardedAd (an ad-network SDK, not rebuilt): loaded from a unit id
// (or a bid's ad response) through the ad server; show plays it.
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.internal.AdServer;
import com.google.android.libraries.ads.mobile.sdk.internal.FullScreenAd;
import com.google.android.libraries.ads.mobile.sdk.internal.FullScreenEventCallback;

public final class RewardedAd extends FullScreenAd {
    private RewardedAdEventCallback adEventCallback;
    private OnUserEarnedRewardListener rewardListener;

    private RewardedAd(ResponseInfo responseInfo, MediationRewardedAd mediated) {
        super(responseInfo, mediated == null ? null : mediated::showAd);
    }

    public static void load(AdRequest request, AdLoadCallback<? super RewardedAd> callback) {
        serve(request.getAdUnitId(), null, request, callback);
    }

    public static void loadFromAdResponse(String adResponse, AdLoadCallback<? super RewardedAd> callback) {
        serve(null, adResponse, null, callback);
    }

    private static void serve(String adUnitId, String adResponse, AdRequest request, AdLoadCallback<? super RewardedAd> callback) {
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
                callback.onAdLoaded(new RewardedAd(AdServer.googleResponse(key), null));
                return;
            }
            adapter.loadRewardedAd(new MediationRewardedAdConfiguration(AdServer.context, AdServer.serverParameters(),
                    request.getAdSourceExtrasBundle(adapter.getClass())), new MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>() {
                @Override
                public MediationRewardedAdCallback onSuccess(MediationRewardedAd mediated) {
                    RewardedAd ad = new RewardedAd(AdServer.mediatedResponse(key, adapter), mediated);
                    callback.onAdLoaded(ad);
                    return ad.mediationCallback(ad::reward);
                }

                @Override
                public void onFailure(AdError mediationError) {
                    callback.onAdLoaded(new RewardedAd(AdServer.googleResponse(key), null));
                }
            });
        });
    }

    public RewardedAdEventCallback getAdEventCallback() {
        return adEventCallback;
    }

    public void setAdEventCallback(RewardedAdEventCallback callback) {
        adEventCallback = callback;
    }

    @Override
    protected FullScreenEventCallback events() {
        return adEventCallback != null ? adEventCallback : new FullScreenEventCallback() {
        };
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        rewardListener = listener;
        play(activity, this::reward);
    }

    private void reward() {
        if (rewardListener != null) {
            // The reward is always one of type coins here, while the public SDK passes the type
            // and amount configured for the ad unit.
            rewardListener.onUserEarnedReward(new RewardItem("coins", 1));
        }
    }
}
