/*
 * Loads a Bigo banner and hands its view, with layout params, back to the mediation layer through
 * BannerAdListener. loadAd maps the mediation banner size to a Bigo AdSize, builds a request with
 * the slot id and the shared extString, and on load registers this object as the ad's interaction
 * listener so impressions and clicks are forwarded. The loaded BannerAd is kept for destroyAd, and
 * mISAdListener, stored on each valid load, serves both the load callback and later interaction
 * events.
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

@SuppressWarnings("unused")
@Keep
public class BigoAdCustomBanner extends BaseBanner<BigoAdCustomAdapter> implements AdInteractionListener {

    /**
     * Holds the banner from the latest onAdLoaded so destroyAd can release it.
     */
    @Nullable
    private BannerAd mBannerAd;
    /**
     * Set only after the slot and size checks pass, so those early failures go to the passed
     * listener directly.
     */
    @Nullable
    private BannerAdListener mISAdListener;

    // constructor
    public BigoAdCustomBanner(NetworkSettings settings) {
        super(settings);
    }

    @Override
    public void loadAd(AdData adData, @NonNull Activity activity, @NonNull ISBannerSize size,
                       @NonNull BannerAdListener adListener) {
        String slotId = adData.getString("adSlotId");

        if (TextUtils.isEmpty(slotId)) {
            BigoAdCustomHelper.logWarning("Failed to request Banner Ads because of missing slot id.");
            BigoAdCustomHelper.invokeAdLoadFailed(adListener, AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                    1002, "Missing required slot id.");
            return;
        }

        // A null size means the mediation size has no Bigo equivalent; see getBannerSize.
        AdSize adSize = getBannerSize(size);
        if (adSize == null) {
            BigoAdCustomHelper.logWarning("Failed to request Banner Ads because of invalid size.");
            BigoAdCustomHelper.invokeAdLoadFailed(adListener, AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                    1002, "Invalid ad size.");
            return;
        }

        // Stored before the request because the load callbacks arrive later and report through
        // this field.
        mISAdListener = adListener;

        BannerAdRequest request = new BannerAdRequest.Builder()
                .withSlotId(slotId)
                .withAdSizes(adSize)
                .build();

        BannerAdLoader.Builder builder = new BannerAdLoader.Builder();
        String ext = BigoAdCustomAdapter.extString;
        if (!TextUtils.isEmpty(ext)) {
            builder.withExt(ext);
        }

        BannerAdLoader loader = builder.withAdLoadListener(new AdLoadListener<BannerAd>() {
            @Override
            public void onError(@NonNull AdError adError) {
                BigoAdCustomHelper.logWarning("Failed to request Banner Ads with msg: " +
                        (adError == null ? "" : adError.getMessage()));

                BigoAdCustomHelper.AdapterError error = BigoAdCustomHelper.convertToAdapterError(adError);
                if (mISAdListener != null) {
                    BigoAdCustomHelper.invokeAdLoadFailed(mISAdListener, error.errorType, error.errorCode, error.errorMsg);
                }
            }

            @Override
            public void onAdLoaded(@NonNull BannerAd banner) {
                BigoAdCustomHelper.logDebug("Succeed to load Banner Ad.");

                // Registered before success is reported so impressions and clicks that follow
                // reach this object's callbacks.
                banner.setAdInteractionListener(BigoAdCustomBanner.this);

                // record banner ad for destroy
                mBannerAd = banner;

                if (mISAdListener != null) {
                    View adView = banner.adView();
                    // A loaded banner without a view is reported as a load failure with internal
                    // code 1000 and message "adView is null.".
                    if (adView == null) {
                        BigoAdCustomHelper.AdapterError error = BigoAdCustomHelper.convertEmptyViewError();
                        BigoAdCustomHelper.invokeAdLoadFailed(mISAdListener, error.errorType, error.errorCode, error.errorMsg);
                    } else {
                        // Width comes from the mediation size and height wraps content; the
                        // application context from ContextProvider supplies the display metrics.
                        final FrameLayout.LayoutParams layoutParams = calcLayoutParams(size,
                                ContextProvider.getInstance().getApplicationContext());

                        mISAdListener.onAdLoadSuccess(adView, layoutParams);
                    }
                }
            }
        }).build();

        BigoAdCustomHelper.logDebug("Start to request Banner Ads.");
        loader.loadAd(request);
    }

    @Override
    public void destroyAd(AdData adData) {
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Errors after loading are also sent through onAdLoadFailed on the same listener.
     */
    @Override
    public void onAdError(@NonNull AdError adError) {
        BigoAdCustomHelper.logWarning("onAdError: " + adError.getMessage());

        if (mISAdListener != null) {
            BigoAdCustomHelper.AdapterError error = BigoAdCustomHelper.convertToAdapterError(adError);
            BigoAdCustomHelper.invokeAdLoadFailed(mISAdListener, error.errorType, error.errorCode, error.errorMsg);
        }
    }

    /**
     * A Bigo impression is reported as onAdOpened; Bigo's own onAdOpened and onAdClosed below only
     * log.
     */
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

    @Override
    public void onAdOpened() {
        BigoAdCustomHelper.logDebug("onAdOpened");
    }

    @Override
    public void onAdClosed() {
        BigoAdCustomHelper.logDebug("onAdClosed");
    }

    @Nullable
    private AdSize getBannerSize(ISBannerSize size) {
        AdSize adSize = null;
        // BANNER maps to BANNER, RECTANGLE to MEDIUM_RECTANGLE, SMART to BANNER on small screens
        // and null on large ones, CUSTOM by height (50 to BANNER, 250 to MEDIUM_RECTANGLE); a
        // CUSTOM height of 90 or any other description leaves null, which loadAd reports as
        // "Invalid ad size.".
        switch (size.getDescription()) {
            case "BANNER":
                adSize = AdSize.BANNER;
                break;
            case "RECTANGLE":
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            case "SMART":
                boolean isLargeScreen = AdapterUtils.isLargeScreen(ContextProvider.getInstance()
                        .getApplicationContext());
                adSize = isLargeScreen ? null : AdSize.BANNER;
                break;
            case "CUSTOM":
                if (size.getHeight() == 50) {
                    adSize = AdSize.BANNER;
                } else if (size.getHeight() == 250) {
                    adSize = AdSize.MEDIUM_RECTANGLE;
                }
                break;
        }
        return adSize;
    }

    /**
     * Width is 320dp by default, 300dp for RECTANGLE and 728dp for SMART on large screens; a
     * CUSTOM size of height 250 keeps the 320dp default even though it maps to MEDIUM_RECTANGLE.
     */
    protected FrameLayout.LayoutParams calcLayoutParams(ISBannerSize size, Context context) {
        // default is BANNER, width = 320dp, height wrap_content
        int widthInDp = 320;
        if (size.getDescription().equals("RECTANGLE")) {
            widthInDp = 300;
        } else if (size.getDescription().equals("SMART")) {
            if (AdapterUtils.isLargeScreen(context)) {
                widthInDp = 728;
            }
        }

        // The dp width is turned into pixels for this context by AdapterUtils.dpToPixels.
        int widthInPixels = AdapterUtils.dpToPixels(context, widthInDp);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthInPixels, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centers the banner both ways inside its FrameLayout parent.
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }
}
