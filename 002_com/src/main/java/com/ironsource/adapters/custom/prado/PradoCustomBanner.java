/*
 * Mediation banner entry point that hands each load to a new BannerLifecycleHandler, which builds
 * the Prado banner view on the UI thread and reports back through the given listener. destroyAd
 * closes the handler created by the most recent load, so loadAd must have run first.
 */
package com.ironsource.adapters.custom.prado;

import android.app.Activity;
import android.util.Log;

import com.ironsource.adapters.custom.prado.utils.BannerLifecycleHandler;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class PradoCustomBanner extends BaseBanner<PradoCustomAdapter> {

    public static final String TAG = PradoCustomBanner.class.getSimpleName();

    public PradoCustomBanner(NetworkSettings networkSetting) {
        super(networkSetting);
        Log.d(TAG, "constructor");
    }

    BannerLifecycleHandler bannerLifecycleHandler;

    @Override
    public void loadAd(AdData adData, Activity activity, ISBannerSize isBannerSize, BannerAdListener bannerAdListener) {
        Log.d(TAG, "loadAd");
        // Each load replaces the previous handler, and destroyAd closes only the newest one.
        bannerLifecycleHandler = new BannerLifecycleHandler(activity, bannerAdListener);
        bannerLifecycleHandler.loadAd();
    }

    @Override
    public void destroyAd(AdData adData) {
        bannerLifecycleHandler.closeAd();
    }
}
