// Stand-in for the ironSource/LevelPlay host's interstitial ad-unit base class (the host is not rebuilt).
// The host calls the newer forms (load with a Context, show with an Activity); units written for the
// older forms (load with an Activity, show without one) are reached through them.
package com.ironsource.mediationsdk.adunit.adapter;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

public abstract class BaseInterstitial<Adapter extends BaseAdapter> {

    public BaseInterstitial(NetworkSettings networkSettings) {
    }

    public void loadAd(AdData adData, Context context, InterstitialAdListener listener) {
        loadAd(adData, context instanceof Activity ? (Activity) context : null, listener);
    }

    public void loadAd(AdData adData, Activity activity, InterstitialAdListener listener) {
    }

    public void showAd(AdData adData, Activity activity, InterstitialAdListener listener) {
        showAd(adData, listener);
    }

    public void showAd(AdData adData, InterstitialAdListener listener) {
    }

    public abstract boolean isAdAvailable(AdData adData);

    public void destroyAd(AdData adData) {
    }

    public void releaseMemory() {
    }
}
