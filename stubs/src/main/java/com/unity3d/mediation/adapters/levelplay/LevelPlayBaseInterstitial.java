// Stand-in for the LevelPlay host's interstitial ad-unit base class (the host is not rebuilt): the host builds the
// unit with its NetworkSettings, hands it the network adapter, loads with a Context and shows with an Activity.
package com.unity3d.mediation.adapters.levelplay;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.model.NetworkSettings;

public abstract class LevelPlayBaseInterstitial<T> {
    private T networkAdapter;

    public LevelPlayBaseInterstitial(NetworkSettings networkSettings) {
    }

    public T getNetworkAdapter() {
        return networkAdapter;
    }

    public void setNetworkAdapter(T networkAdapter) {
        this.networkAdapter = networkAdapter;
    }

    public abstract void loadAd(AdData adData, Context context, InterstitialAdListener listener);

    public abstract void showAd(AdData adData, Activity activity, InterstitialAdListener listener);

    public abstract boolean isAdAvailable(AdData adData);

    public void destroyAd(AdData adData) {
    }

    /** The unit's data for the host's auction; a unit that bids overrides it. */
    public void collectBiddingData(AdData adData, Context context, BiddingDataCallback biddingDataCallback) {
    }
}
