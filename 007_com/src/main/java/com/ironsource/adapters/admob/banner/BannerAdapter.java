package com.ironsource.adapters.admob.banner;

import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Banners of the AdMob adapter: a native ad loaded for the ad unit and rendered as a banner by
 * AdMobBannerListener, which keeps the loaded ad here by ad unit id.
 */
public class BannerAdapter {
    final Map<String, NativeAd> nativeAds = new ConcurrentHashMap<>();

    public void loadBanner(String adUnitId, JSONObject config, ISBannerSize adSize, BannerSmashListener listener) {
        AdMobBannerListener bannerListener = new AdMobBannerListener(this, listener, adUnitId, adSize, new NativeAdConfig(config));
        NativeAdRequest request = new NativeAdRequest.Builder(adUnitId, Collections.singletonList(NativeAd.NativeAdType.NATIVE)).build();
        NativeAdLoader.load(request, bannerListener);
    }

    public void destroyBanner(String adUnitId) {
        NativeAd nativeAd = nativeAds.remove(adUnitId);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
