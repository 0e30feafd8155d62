// Stand-in for the ironSource host's rewarded-video part of a legacy adapter (the host is not rebuilt): a
// legacy adapter may hand its rewarded-video calls to one, which AbstractAdapter then forwards them to.
package com.ironsource.mediationsdk.adapter;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

import org.json.JSONObject;

public abstract class AbstractRewardedVideoAdapter<T extends AbstractAdapter> {
    private final T adapter;

    public AbstractRewardedVideoAdapter(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    public void initRewardedVideoWithCallback(String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
    }

    public void loadRewardedVideoForBidding(JSONObject config, JSONObject adData, String serverData, RewardedVideoSmashListener listener) {
    }

    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
    }

    public boolean isRewardedVideoAvailable(JSONObject config) {
        return false;
    }

    public void collectRewardedVideoBiddingData(JSONObject config, JSONObject adData, BiddingDataCallback callback) {
    }

    public void destroyRewardedVideoAd(JSONObject config) {
    }
}
