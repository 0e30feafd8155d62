// Stand-in for the ironSource/LevelPlay host's banner ad-unit base class (the host is not rebuilt).
package com.ironsource.mediationsdk.adunit.adapter;

import android.app.Activity;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

public abstract class BaseBanner<Adapter extends BaseAdapter> {

    public BaseBanner(NetworkSettings networkSettings) {
    }

    public abstract void loadAd(AdData adData, Activity activity, ISBannerSize size, BannerAdListener listener);

    public void destroyAd(AdData adData) {
    }
}
