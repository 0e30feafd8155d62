/*
 * Loads a TradPlus banner for an ironSource banner slot and hands the view back to ironSource with
 * layout parameters. loadAd checks the placement id and records the activity and listener. It
 * takes the size from ISBannerSize, destroys any previous banner, builds a new TPBanner whose
 * listener maps load, impression, click and failure events onto the ironSource listener, passes
 * the size as custom params and then loads. destroyAd tears the banner down on the UI thread and
 * clears the shared fields. tpBanner, activity and mISAdListener are shared by loadAd, the banner
 * callbacks and destroyAd.
 */
package com.ironsource.adapters.custom.hkwl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.TPBanner;

import java.util.HashMap;
import java.util.Map;

public class HKWLCustomBanner extends BaseBanner<HKWLCustomAdapter> {
    private final static String TAG = "TPBanner";
    /**
     * Holds the banner from the latest loadAd; each load replaces it and a completed destroyAd
     * sets it to null.
     */
    private TPBanner tpBanner;
    private BannerAdListener mISAdListener;
    /**
     * Sizes in dp, with 320x50 as the default; once an ISBannerSize is given, its values stay for
     * later loads.
     */
    private int mAdWidth = 320;
    private int mAdHeight = 50;
    /**
     * Kept only so destroyAd can post the teardown to the UI thread.
     */
    private Activity activity;

    public HKWLCustomBanner(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull Activity activity,
                       @NonNull ISBannerSize isBannerSize, @NonNull BannerAdListener bannerAdListener) {
        String slot = adData.getString("placementid");

        if (TextUtils.isEmpty(slot)) {
            Log.i(TAG, "loadAd Failed to request Banner Ads because of missing slot id.");
            // Returns before any field is touched, so a banner from an earlier load stays in
            // place.
            bannerAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "Missing required slot id.");
            return;
        }
        this.activity = activity;
        mISAdListener = bannerAdListener;
        if (isBannerSize != null){
            mAdWidth = isBannerSize.getWidth();
            mAdHeight = isBannerSize.getHeight();
        }
        Map<String, Object> mLocalExtras = new HashMap<>();
        mLocalExtras.put("width", mAdWidth);
        mLocalExtras.put("height", mAdHeight);
        // The previous banner is destroyed before the reference is overwritten, so it is released
        // rather than left running.
        if (tpBanner != null) {
            tpBanner.onDestroy();
        }
        tpBanner = new TPBanner(activity);
        tpBanner.setAdListener(new com.tradplus.ads.open.banner.BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                Log.i(TAG, "onAdLoaded: ");
                if (mISAdListener != null) {
                    // Example: 320 dp at density 2.0 gives 640 px. Only the width is fixed; the
                    // height wraps the content.
                    int adWidthPx = dip2px(activity, mAdWidth);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adWidthPx, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    // The TPBanner itself is the view handed to ironSource.
                    mISAdListener.onAdLoadSuccess(tpBanner, layoutParams);
                }
            }

            @Override
            public void onBannerRefreshed() {

            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                Log.i(TAG, "onAdImpression: ");
                if (mISAdListener != null) {
                    // ironSource learns of the banner impression as the ad being opened.
                    mISAdListener.onAdOpened();
                }
            }

            @Override
            public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                Log.i(TAG, "onAdShowFailed: code :" + tpAdError.getErrorCode() + " , msg : " + tpAdError.getErrorMsg());
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                Log.i(TAG, "onAdClicked: ");
                if (mISAdListener != null) {
                    mISAdListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                Log.i(TAG, "onAdClosed: ");
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                Log.i(TAG, "onAdLoadFailed: ");
                if (mISAdListener != null) {
                    if (tpAdError != null) {
                        String message = tpAdError.getErrorMsg();
                        int code = tpAdError.getErrorCode();
                        // Every TradPlus load failure is reported as no-fill with TradPlus's code
                        // and message; a null error gives code 0 and an empty message.
                        mISAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, code, message);
                    } else {
                        mISAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 0, "");
                    }
                }
            }
        });

        Log.i(TAG, "loadAd slot : " + slot + ", width : " + mAdWidth + ", height : " + mAdHeight);
        // The size params must be set before loadAd so that they go out with the request.
        tpBanner.setCustomParams(mLocalExtras);
        tpBanner.loadAd(slot);
    }

    @Override
    public void destroyAd(@NonNull AdData adData) {
        Log.i(TAG, "destroyAd: ");

        if (tpBanner == null) return;

        // The activity is only needed to post to the UI thread, so a finishing or destroyed
        // activity still gets its banner destroyed. When destroy is skipped, tpBanner stays set.
        if (activity == null) {
            Log.w(TAG, "destroyAd skipped: Activity is not valid");
            return;
        }

        // The UI-thread step checks both fields again because another queued destroyAd may have
        // cleared them first; the second one then returns early.
        activity.runOnUiThread(() -> {
            if (tpBanner == null) return;

            if (activity == null) {
                Log.w(TAG, "destroyAd skipped on UI thread: Activity is not valid");
                return;
            }

            try {
                tpBanner.onDestroy();
                Log.i(TAG, "onDestroy");
            } catch (Exception e) {
                Log.w(TAG, "Error destroying tpBanner", e);
            } finally {
                // Because clearing happens in finally, an onDestroy that throws still leaves the
                // fields reset for a fresh load.
                tpBanner = null;
                activity = null;
            }
        });
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.5, 50 dp gives
     * 75.0 + 0.5, which becomes 75. At density 2.625, 50 dp gives 131.25 + 0.5 = 131.75, which
     * becomes 131.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
