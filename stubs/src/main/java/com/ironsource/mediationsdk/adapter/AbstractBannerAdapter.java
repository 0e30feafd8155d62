// Stand-in for the ironSource host's banner part of a legacy adapter (the host is not rebuilt): a legacy
// adapter may hand its banner calls to one, which AbstractAdapter then forwards them to.
package com.ironsource.mediationsdk.adapter;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;

import org.json.JSONObject;

public abstract class AbstractBannerAdapter<T extends AbstractAdapter> {
    private final T adapter;

    public AbstractBannerAdapter(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    public void postOnUIThread(Runnable runnable) {
        AbstractAdapter.postOnUIThread(runnable);
    }

    public void initBannerForBidding(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
    }

    public void loadBannerForBidding(JSONObject config, JSONObject adData, String serverData, ISBannerSize bannerSize, BannerSmashListener listener) {
    }

    public void destroyBanner(JSONObject config) {
    }

    public void collectBannerBiddingData(JSONObject config, JSONObject adData, BiddingDataCallback callback) {
    }
}
