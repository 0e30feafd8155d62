/*
 * Loads Bigo banner ads for ironSource mediation and passes their events on. loadAd checks the
 * slot id and maps the ironSource size to a Bigo AdSize, reporting failure directly if either is
 * invalid. It then stores the listener and builds a request and a loader carrying the adapter's
 * shared ext string. When the ad loads, this instance becomes the ad's interaction listener, and
 * the ad view goes to the listener with centered layout params. mBannerAd keeps the last loaded ad
 * so destroyAd can release it.
 */
package com.ironsource.adapters.custom.bigoad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AdapterUtils;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

@Keep
public class BigoAdCustomBanner extends BaseBanner<BigoAdCustomAdapter> implements AdInteractionListener {

    /**
     * Replaced on each load and used by both the load callbacks and the interaction callbacks
     * below.
     */
    @Nullable
    private BannerAdListener mISAdListener;
    @Nullable
    private BannerAd mBannerAd;

    public BigoAdCustomBanner(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData, @NonNull Activity activity, @NonNull ISBannerSize isBannerSize, @NonNull BannerAdListener bannerAdListener) {

        String slot = adData.getString("adSlotId");
        if (TextUtils.isEmpty(slot)) {
            BigoAdCustomHelper.logWarning("Failed to request Banner Ads because of missing slot id.");
            bannerAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "Missing required slot id.");
            return;
        }

        // Null for sizes Bigo can't serve here; see getBannerSize.
        AdSize bannerSize = getBannerSize(isBannerSize);
        if (bannerSize == null) {
            BigoAdCustomHelper.logWarning("Failed to request Banner Ads because of invalid size.");
            bannerAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "Invalid ad size.");
            return;
        }

        // Stored only after validation, so the early failures above go straight to the listener
        // that was passed in.
        mISAdListener = bannerAdListener;

        BannerAdRequest.Builder requestBuilder = new BannerAdRequest.Builder()
                .withSlotId(slot)
                .withAdSizes(bannerSize);
        BannerAdRequest request = requestBuilder.build();

        BannerAdLoader.Builder loaderBuilder = new BannerAdLoader.Builder();
        // Null until adapter init has built it; the request is then sent without ext.
        String ext = BigoAdCustomAdapter.extString;
        if (!TextUtils.isEmpty(ext)) {
            loaderBuilder.withExt(ext);
        }
        BannerAdLoader bannerAdLoader = loaderBuilder
                .withAdLoadListener(new AdLoadListener<BannerAd>() {
                    @Override
                    public void onError(@NonNull AdError adError) {
                        BigoAdCustomHelper.logWarning("Failed to request Banner Ads with msg: " + (adError == null ? "" : adError.getMessage()));
                        BigoAdCustomHelper.AdapterError error = BigoAdCustomHelper.convertToAdapterError(adError);
                        if (mISAdListener != null) {
                            mISAdListener.onAdLoadFailed(error.errorType, error.errorCode, error.errorMsg);
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull BannerAd bannerAd) {
                        BigoAdCustomHelper.logDebug("Succeed to load Banner Ad.");

                        // Registered before the ad is published, so its impressions and clicks
                        // reach mISAdListener.
                        bannerAd.setAdInteractionListener(BigoAdCustomBanner.this);
                        // Kept even when adView is null below, so destroyAd can still release it.
                        mBannerAd = bannerAd;

                        if (mISAdListener != null) {
                            View adView = bannerAd.adView();
                            // An ad with no view is reported as a load failure, using the helper's
                            // empty-view error.
                            if (adView == null) {
                                BigoAdCustomHelper.AdapterError error = BigoAdCustomHelper.convertEmptyViewError();
                                mISAdListener.onAdLoadFailed(error.errorType, error.errorCode, error.errorMsg);
                            } else {
                                // The width comes from the ironSource size description, not from
                                // the Bigo AdSize.
                                FrameLayout.LayoutParams layoutParams = calcLayoutParams(isBannerSize, ContextProvider.getInstance().getApplicationContext());
                                mISAdListener.onAdLoadSuccess(adView, layoutParams);
                            }
                        }
                    }
                })
                .build();

        BigoAdCustomHelper.logDebug("Start to request Banner Ads.");
        bannerAdLoader.loadAd(request);
    }

    @Override
    public void destroyAd(AdData adData) {
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Errors raised after the view was handed over are still reported as load failures.
     */
    @Override
    public void onAdError(@NonNull AdError adError) {
        BigoAdCustomHelper.logWarning("onAdError: " + adError.getMessage());
        if (mISAdListener != null) {
            BigoAdCustomHelper.AdapterError error = BigoAdCustomHelper.convertToAdapterError(adError);
            mISAdListener.onAdLoadFailed(error.errorType, error.errorCode, error.errorMsg);
        }
    }

    @Override
    public void onAdImpression() {
        BigoAdCustomHelper.logDebug("onAdImpression");
        if (mISAdListener != null) {
            mISAdListener.onAdOpened();
        }
    }

    @Override
    public void onAdClicked() {
        BigoAdCustomHelper.logDebug("onAdClicked");
        if (mISAdListener != null) {
            mISAdListener.onAdClicked();
        }
    }

    /**
     * Opened and closed events are only logged and not forwarded.
     */
    @Override
    public void onAdOpened() {
        BigoAdCustomHelper.logDebug("onAdOpened");
    }

    @Override
    public void onAdClosed() {
        BigoAdCustomHelper.logDebug("onAdClosed");
    }

    /**
     * BANNER maps to BANNER and RECTANGLE to MEDIUM_RECTANGLE. SMART maps to BANNER on a normal
     * screen and to null on a large one. CUSTOM maps by height alone, 50 to BANNER and 250 to
     * MEDIUM_RECTANGLE, so a custom 320x90 returns null and fails with "Invalid ad size". Any
     * other description also returns null.
     */
    @Nullable
    private AdSize getBannerSize(ISBannerSize size) {
        AdSize adSize = null;
        switch (size.getDescription()) {
            case "BANNER":
                adSize = AdSize.BANNER;
                break;
            case "RECTANGLE":
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            case "SMART":
                Context applicationContext = ContextProvider.getInstance().getApplicationContext();
                if (AdapterUtils.isLargeScreen(applicationContext)) {
                    adSize = null;
                } else {
                    adSize = AdSize.BANNER;
                }
                break;
            case "CUSTOM":
                if (size.getHeight() == 50) adSize = AdSize.BANNER;
                else if (size.getHeight() == 250) adSize = AdSize.MEDIUM_RECTANGLE;
                break;
        }
        return adSize;
    }

    /**
     * The width is 320 dp by default, 300 dp for RECTANGLE and 728 dp for SMART on a large screen,
     * converted to pixels. Height wraps the content and the view is centered.
     */
    protected FrameLayout.LayoutParams calcLayoutParams(ISBannerSize size, Context context) {
        int widthDp = 320;
        if (size.getDescription().equals("RECTANGLE")) widthDp = 300;
        else if (size.getDescription().equals("SMART") && AdapterUtils.isLargeScreen(context)) widthDp = 728;
        int widthPx = AdapterUtils.dpToPixels(context, widthDp);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPx, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }
}
