// Stand-in for the Google Mobile Ads SDK's rewarded ad (an ad-network SDK, not rebuilt): the reward is the
// unit's, one coin here.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAds;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private final ResponseInfo responseInfo;
    private final boolean[] shown = {false};
    private FullScreenContentCallback callback;

    private RewardedAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        FullScreenAds.load(adUnitId, RewardedAd::new, loadCallback);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The reward is fixed at one coin here; the real SDK gives the amount and type set for the
        // ad unit.
        FullScreenAds.show(shown, callback, () -> listener.onUserEarnedReward(new RewardItem(1, "coins")));
    }
}
