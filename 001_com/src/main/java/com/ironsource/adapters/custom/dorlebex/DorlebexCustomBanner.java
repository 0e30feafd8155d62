/*
 * Banner unit for ironSource that hands all work to BannerLifecycleHandler. loadAd builds a fresh
 * handler for the given Activity and listener and starts loading, and destroyAd closes the banner
 * through the handler kept from the most recent loadAd, so loadAd must run before destroyAd.
 */
package com.ironsource.adapters.custom.dorlebex;

import android.app.Activity;
import android.util.Log;

import com.ironsource.adapters.custom.dorlebex.utils.BannerLifecycleHandler;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

import org.jetbrains.annotations.NotNull;

public class DorlebexCustomBanner extends BaseBanner<DorlebexCustomAdapter> {
    public static final String TAG = DorlebexCustomBanner.class.getSimpleName();
    /**
     * Replaced on every loadAd, so destroyAd only reaches the banner from the latest load.
     */
    BannerLifecycleHandler bannerLifecycleHandler;

    public DorlebexCustomBanner(NetworkSettings networkSettings) {
        super(networkSettings);
        Log.d(TAG,"constructor");
    }

    @Override
    public void loadAd(@NotNull AdData adData, @NotNull Activity activity, @NotNull ISBannerSize isBannerSize, @NotNull BannerAdListener bannerAdListener) {
        Log.d(TAG,"loadAd");
        bannerLifecycleHandler = new BannerLifecycleHandler(activity, bannerAdListener);
        bannerLifecycleHandler.loadAd();
    }

    @Override
    public void destroyAd(@NotNull AdData adData) {
        // The AdData argument is not used; whatever banner the stored handler holds is closed.
        bannerLifecycleHandler.closeAd();
    }
}
