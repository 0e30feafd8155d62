/*
 * Turns the callbacks from the AdMob native ad loader and the ad's event callbacks into banner
 * callbacks for the mediation layer. When an ad loads, work moves to the UI thread. There the
 * listener registers itself for the ad's events, builds a banner view for the requested size and
 * binds the ad's assets into it with NativeAdBinder. It then stores the ad in the adapter and
 * reports the view, adding a creativeId when the response has one. Load errors are split into
 * no-fill and other failures; impressions, clicks and full-screen open and close are forwarded as
 * banner events.
 */
package com.ironsource.adapters.admob.banner;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback;
import com.ironsource.adapters.admob.AdMobAdapter;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdMobBannerListener implements NativeAdLoaderCallback, NativeAdEventCallback {
    private final String adUnitId;
    private final ISBannerSize adSize;
    private final BannerSmashListener bannerListener;
    /**
     * Held weakly, so this listener does not keep the adapter reachable; if the adapter has been
     * collected when a load completes, the ad is dropped and no load callback is sent.
     */
    private final WeakReference<BannerAdapter> adapterRef;
    private final NativeAdConfig adConfig;

    AdMobBannerListener(BannerAdapter adapter, BannerSmashListener listener, String adUnitId, ISBannerSize adSize, NativeAdConfig adConfig) {
        this.adapterRef = new WeakReference<>(adapter);
        this.bannerListener = listener;
        this.adUnitId = adUnitId;
        this.adSize = adSize;
        this.adConfig = adConfig;
    }

    @Override
    public void onNativeAdLoaded(final NativeAd nativeAd) {
        IronLog.ADAPTER_CALLBACK.verbose("adUnitId = " + adUnitId);
        // View building and binding are posted to the UI thread, and the null checks run inside
        // the posted task, so they see the state at the moment the views are built.
        AbstractAdapter.postOnUIThread(new Runnable() {
            @Override
            public void run() {

                if (bannerListener == null) {
                    IronLog.INTERNAL.verbose("listener is null");
                    return;
                }

                final BannerAdapter adapter = adapterRef != null ? adapterRef.get() : null;
                if (adapter == null) {
                    IronLog.INTERNAL.verbose("adapter is null");
                    return;
                }

                // Registered before the load is reported, so impression and click events for this
                // ad reach the methods below.
                nativeAd.setAdEventCallback(AdMobBannerListener.this);

                ContextProvider c = ContextProvider.getInstance();
                Context context = c.getApplicationContext();

                // Create an AdView data instance
                BannerAdViewData adViewData = new BannerAdViewData(adSize, adConfig, context);

                // Create an ad binder and bind the native ad to the respective ad views
                NativeAdBinder nativeAdBinder = new NativeAdBinder();
                nativeAdBinder.bindAd(
                        nativeAd,
                        adViewData.getView(),
                        adConfig);

                // Keep a reference to the native ad in the adapter
                adapter.nativeAds.put(adUnitId, nativeAd);

                // Fetch the response ID information from the ad to use in the listener callback
                ResponseInfo responseInfo = nativeAd.getResponseInfo();
                String creativeId = responseInfo != null ? responseInfo.getResponseId() : null;

                // isEmpty covers both a null responseInfo and a null or empty response id: a null
                // responseInfo gives a null creativeId, so the call without extra data is used.
                if (TextUtils.isEmpty(creativeId)) {
                    bannerListener.onBannerAdLoaded(adViewData.getView(), adViewData.getLayoutParams());
                } else {
                    HashMap<String, String> extraData = new HashMap<>();
                    extraData.put("creativeId", creativeId);

                    IronLog.ADAPTER_CALLBACK.verbose("creativeId = " + creativeId);
                    bannerListener.onBannerAdLoaded(adViewData.getView(), adViewData.getLayoutParams(), extraData);
                }
            }
        });
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Unlike onNativeAdLoaded, this runs on whatever thread delivers the callback and is not
        // posted to the UI thread.
        IronLog.ADAPTER_CALLBACK.verbose("adUnitId = " + adUnitId);

        if (bannerListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // For example, message "Timeout" with code 7 gives "Timeout( 7 ) ", which is used both for
        // the log line and as the error message.
        String error = adError.getMessage() + "( " + adError.getCode() + " ) ";

        IronSourceError ironSourceError;
        // Codes accepted by isNoFillError map to ERROR_BN_LOAD_NO_FILL; every other code is
        // reported with 510.
        if (AdMobAdapter.isNoFillError(adError.getCode())) {
            ironSourceError = new IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, error);
        } else {
            ironSourceError = new IronSourceError(510, error);
        }

        IronLog.ADAPTER_CALLBACK.error(error);
        bannerListener.onBannerAdLoadFailed(ironSourceError);
    }

    @Override
    public void onAdImpression() {
        IronLog.ADAPTER_CALLBACK.verbose("adUnitId = " + adUnitId);
        if (bannerListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // An impression from the ad is reported to mediation as the banner being shown.
        bannerListener.onBannerAdShown();
    }

    @Override
    public void onAdClicked() {
        IronLog.ADAPTER_CALLBACK.verbose("adUnitId = " + adUnitId);
        if (bannerListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        bannerListener.onBannerAdClicked();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        IronLog.ADAPTER_CALLBACK.verbose("adUnitId = " + adUnitId);
        if (bannerListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // A full-screen opening from the native ad, such as after a click, is reported as the
        // banner screen being presented.
        bannerListener.onBannerAdScreenPresented();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        IronLog.ADAPTER_CALLBACK.verbose("adUnitId = " + adUnitId);
        if (bannerListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // Pairs with onAdShowedFullScreenContent and reports that the full-screen content has
        // closed.
        bannerListener.onBannerAdScreenDismissed();
    }
}
