/*
 * Connects one Prado banner view to a mediation banner listener. loadAd builds and loads the view
 * on the activity's UI thread, and the SDK's callbacks then drive the listener. Load success
 * reaches the listener from onAdShown, not from onAdLoaded. closeAd releases the view and the
 * activity, after which any further UI work is skipped.
 */
package com.ironsource.adapters.custom.prado.utils;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import co.galvodex.ads.banners.PradoBannerAdCallback;
import co.galvodex.ads.banners.PradoBannerView;
import co.galvodex.sdk.PradoError;

import com.ironsource.adapters.custom.prado.PradoCustomBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.kpadplayer.general.utils.ScreenUtils;

public class BannerLifecycleHandler implements PradoBannerAdCallback {
    protected final String TAG = PradoCustomBanner.TAG;
    private final BannerAdListener mIronSourceListener;
    /**
     * Cleared by closeAd; runOnUiThread checks it, so work requested after closing is dropped.
     */
    private Activity mActivity;
    /**
     * Created inside loadAd's UI-thread task and cleared by closeAd.
     */
    PradoBannerView bannerView;

    public BannerLifecycleHandler(Activity activity, BannerAdListener bannerAdListener) {
        mIronSourceListener = bannerAdListener;
        mActivity = activity;
    }

    public void loadAd() {
        Log.d(TAG, "loadAd");

        runOnUiThread(() -> {
            bannerView = new PradoBannerView(mActivity);
            bannerView.setLayoutWithoutShowing();
            bannerView.setBannerCallback(this);
            bannerView.load();
        });

    }

    public void closeAd() {
        Log.d(TAG, "closeAd");
        runOnUiThread(() -> {
            bannerView.close();
            bannerView = null;
            mActivity = null;
        });
    }

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "onAdLoaded");
        // Load success is reported to the mediation listener from onAdShown.
    }

    @Override
    public void onAdFailedToLoad(@NonNull PradoError error) {
        Log.d(TAG, "onAdFailedToLoad::" + error.toString());
        mIronSourceListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, error.getCode(), error.getMessage());
    }

    @Override
    public void onAdShown() {
        Log.d(TAG, "onAdShown");
        // The layout is a fixed 320 by 50 dp, converted to pixels and centered.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) ScreenUtils.convertDpToPixel(320), (int) ScreenUtils.convertDpToPixel(50));
        layoutParams.gravity = Gravity.CENTER;
        // The view is given to the listener as the loaded banner, followed by the open event.
        mIronSourceListener.onAdLoadSuccess(bannerView, layoutParams);
        mIronSourceListener.onAdOpened();
    }

    @Override
    public void onAdFailedToShow(@NonNull PradoError error) {
        Log.d(TAG, "onAdFailedToShow::" + error.toString());
        // A show failure is reported to the listener as a load failure with the expired-ad type,
        // because on the mediation side the load has not yet succeeded.
        mIronSourceListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_AD_EXPIRED, error.getCode(), error.getMessage());
    }

    @Override
    public void onAdImpression() {
        Log.d(TAG, "onAdImpression");
    }

    @Override
    public void onAdClosed() {
        Log.d(TAG, "Banner onAdClosed");
    }

    /**
     * Does nothing when the activity is null, which is the case after closeAd has run.
     */
    private void runOnUiThread(Runnable r) {
        if (mActivity != null) {
            mActivity.runOnUiThread(r);
        }
    }
}
