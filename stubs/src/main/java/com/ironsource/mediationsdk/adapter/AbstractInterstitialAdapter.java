// Stand-in for the ironSource host's interstitial part of a legacy adapter (the host is not rebuilt): a legacy
// adapter may hand its interstitial calls to one, which AbstractAdapter then forwards them to.
package com.ironsource.mediationsdk.adapter;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;

import org.json.JSONObject;

public abstract class AbstractInterstitialAdapter<T extends AbstractAdapter> {
    private final T adapter;

    public AbstractInterstitialAdapter(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    public void initInterstitialForBidding(String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
    }

    public void loadInterstitialForBidding(JSONObject config, JSONObject adData, String serverData, InterstitialSmashListener listener) {
    }

    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
    }

    public boolean isInterstitialReady(JSONObject config) {
        return false;
    }

    public void collectInterstitialBiddingData(JSONObject config, JSONObject adData, BiddingDataCallback callback) {
    }

    public void destroyInterstitialAd(JSONObject config) {
    }
}
