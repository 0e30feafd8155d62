// Stand-in for the LevelPlay host's banner ad-unit base class (the host is not rebuilt): the host builds the
// unit with its NetworkSettings, hands it the network adapter, and loads a banner of the requested size.
package com.unity3d.mediation.adapters.levelplay;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.model.NetworkSettings;

public abstract class LevelPlayBaseBanner<T> {
    private T networkAdapter;

    public LevelPlayBaseBanner(NetworkSettings networkSettings) {
    }

    public T getNetworkAdapter() {
        return networkAdapter;
    }

    public void setNetworkAdapter(T networkAdapter) {
        this.networkAdapter = networkAdapter;
    }

    public abstract void loadAd(AdData adData, Activity activity, ISBannerSize bannerSize, BannerAdListener listener);

    public void destroyAd(AdData adData) {
    }

    /** The unit's data for the host's auction; a unit that bids overrides it. */
    public void collectBiddingData(AdData adData, Context context, BiddingDataCallback biddingDataCallback) {
    }
}
