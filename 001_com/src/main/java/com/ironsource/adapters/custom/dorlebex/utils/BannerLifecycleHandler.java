/*
 * Drives one Dorlebex banner view and maps its callbacks onto an ironSource BannerAdListener.
 * loadAd creates, configures and loads the view on the Activity's UI thread; when Dorlebex reports
 * the load, the view is handed to ironSource with a centered 320x50 dp layout. closeAd closes the
 * view and clears the view and Activity, after which runOnUiThread drops any further work, so the
 * handler cannot be reused after closeAd.
 */
package com.ironsource.adapters.custom.dorlebex.utils;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ironsource.adapters.custom.dorlebex.DorlebexCustomBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.kpadplayer.general.utils.ScreenUtils;

import net.dorlebex.ads.banner.DorlebexBannerAdCallback;
import net.dorlebex.ads.banner.DorlebexBannerView;
import net.dorlebex.sdk.DorlebexError;

/**
 * Bridges one DorlebexBannerView's callbacks to the ironSource banner listener. One instance exists
 * per loadAd call.
 */
public class BannerLifecycleHandler implements DorlebexBannerAdCallback {
    /**
     * Shares the banner class's tag so both log under one name.
     */
    protected final String TAG = DorlebexCustomBanner.TAG;
    private final BannerAdListener mIronSourceListener;
    /**
     * Set to null by closeAd; that is what turns later loadAd or closeAd calls into no-ops.
     */
    private Activity mActivity;
    /**
     * Created in loadAd on the UI thread and passed to ironSource as the banner view in
     * onAdLoaded.
     */
    DorlebexBannerView bannerView;

    public BannerLifecycleHandler(Activity activity, BannerAdListener bannerAdListener) {
        mIronSourceListener = bannerAdListener;
        mActivity = activity;
    }

    public void loadAd() {
        Log.d(TAG, "loadAd");
        runOnUiThread(() -> {
            bannerView = new DorlebexBannerView(mActivity);
            bannerView.setLayoutWithoutShowing();
            // The callback is set before load, so the load result reaches this handler.
            bannerView.setBannerCallback(this);
            bannerView.load();
        });
    }

    public void closeAd() {
        Log.d(TAG, "closeAd");
        runOnUiThread(() -> {
            // The view is closed before the Activity reference is cleared, inside the same
            // UI-thread runnable.
            bannerView.close();
            bannerView = null;
            mActivity = null;
        });
    }

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "onAdLoaded");
        // Fixed size: 320 by 50 dp, converted to pixels for the current screen, regardless of the
        // requested ISBannerSize.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) ScreenUtils.convertDpToPixel(320.0F), (int) ScreenUtils.convertDpToPixel(50.0F));
        layoutParams.gravity = Gravity.CENTER;
        mIronSourceListener.onAdLoadSuccess(bannerView, layoutParams);
    }

    @Override
    public void onAdFailedToLoad(DorlebexError error) {
        Log.d(TAG, "onAdFailedToLoad::" + error.toString());
        // Every banner load failure is reported as no fill, with the Dorlebex code and message passed
        // through.
        mIronSourceListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, error.getCode(), error.getMessage());
    }

    @Override
    public void onAdShown() {
        Log.d(TAG, "onAdShown");
        mIronSourceListener.onAdOpened();
    }

    @Override
    public void onAdFailedToShow(DorlebexError error) {
        Log.d(TAG, "onAdFailedToShow::" + error.toString());
        // Unlike load failures, show failures carry no error type, only the Dorlebex code and
        // message.
        mIronSourceListener.onAdShowFailed(error.getCode(), error.getMessage());
    }

    @Override
    public void onAdImpression() {
        // Impressions are only logged and not forwarded to ironSource.
        Log.d(TAG, "onAdImpression");
    }

    @Override
    public void onAdClosed() {
        // Close is only logged; ironSource is not notified.
        Log.d(TAG, "Banner onAdClosed");
    }

    private void runOnUiThread(Runnable r) {
        // A null Activity means closeAd already ran, so the runnable is dropped silently rather
        // than run on the calling thread.
        if (mActivity != null) {
            mActivity.runOnUiThread(r);
        }
    }
}
