// Stand-in for the ironSource/LevelPlay host's rewarded-video ad-unit base class (the host is not rebuilt).
// The host calls the newer forms (load with a Context, show with an Activity); units written for the
// older forms (load with an Activity, show without one) are reached through them.
package com.ironsource.mediationsdk.adunit.adapter;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

public abstract class BaseRewardedVideo<Adapter extends BaseAdapter> {

    public BaseRewardedVideo(NetworkSettings networkSettings) {
    }

    public void loadAd(AdData adData, Context context, RewardedVideoAdListener listener) {
        loadAd(adData, context instanceof Activity ? (Activity) context : null, listener);
    }

    public void loadAd(AdData adData, Activity activity, RewardedVideoAdListener listener) {
    }

    public void showAd(AdData adData, Activity activity, RewardedVideoAdListener listener) {
        showAd(adData, listener);
    }

    public void showAd(AdData adData, RewardedVideoAdListener listener) {
    }

    public abstract boolean isAdAvailable(AdData adData);

    public void destroyAd(AdData adData) {
    }

    public void releaseMemory() {
    }
}
