/*
 * Loads an AdSurge banner view for LevelPlay mediation and passes the AdSurge banner callbacks on
 * to the mediation listener. loadAd stores the mediation listener, builds an AdView from the
 * placement id and a mute setting, registers this object as the view's listener and starts the
 * load. The results then come back through onAdLoaded, onAdFailed, onAdImpression and onAdClicked,
 * which forward them through the stored listener. destroyAd clears both fields first, so callbacks
 * that arrive later find a null listener and return early; the view itself is removed and
 * destroyed on the main thread.
 */
package com.ironsource.adapters.custom.adsurge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.banner.AdView;
import com.adsurge.adn.ads.banner.BannerAdListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

/**
 * ironSource Banner adapter for AdSurge SDK
 */
public class AdSurgeCustomBanner extends BaseBanner<AdSurgeCustomAdapter> implements BannerAdListener {

    private static final String TAG = AdSurgeCustomBanner.class.getSimpleName();

    /**
     * AdView from the latest successful loadAd; it is handed to the mediation listener on load
     * success and set to null by destroyAd.
     */
    private AdView mAdView;
    /**
     * Mediation listener from the latest loadAd; every forwarding callback checks it for null
     * because destroyAd clears it.
     */
    private com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener mListener;

    public AdSurgeCustomBanner(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData,
                       @NonNull Activity activity,
                       @NonNull ISBannerSize isBannerSize,
                       @NonNull com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener listener) {
        Log.i(TAG, "loadAd with size: " + isBannerSize.getDescription());

        // Stored before the id check, so a new loadAd replaces the target of any callbacks still
        // pending from an earlier view.
        mListener = listener;

        String adUnitId = AdapterUtils.getPlacementId(adData);

        // An invalid placement id is reported as no fill with code 1002, and no AdView is created,
        // so mAdView keeps whatever value it had.
        if (AdapterUtils.isInvalidParameter(adUnitId)) {
            Log.e(TAG, "loadAd: adUnitId is empty");
            listener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                    1002,
                    "adUnitId is required"
            );
            return;
        }

        // Create AdSurge AdView
        mAdView = new AdView(activity, adUnitId);
        // The banner receives the AdSurge callbacks itself, which is why it implements
        // BannerAdListener.
        mAdView.setListener(this);

        // Build AdConfig with mute state from adData
        AdConfig.SoundState soundState = AdapterUtils.getMuteState(adData);

        AdConfig adConfig = new AdConfig.Builder()
                .mute(soundState)
                .build();

        // Load ad
        mAdView.loadAd(adConfig);
    }

    @Override
    public void destroyAd(@NonNull AdData adData) {
        Log.i(TAG, "destroyAd");

        // The fields are copied and cleared before the teardown, so even when the destroy is
        // posted to run later, callbacks in between see a null listener and stop.
        AdView adViewToDestroy = mAdView;
        mAdView = null;
        mListener = null;

        if (adViewToDestroy == null) {
            return;
        }

        // View removal and destroy run on the main thread; when called from another thread they
        // are posted to the main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            destroyAdViewSafely(adViewToDestroy);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    destroyAdViewSafely(adViewToDestroy);
                }
            });
        }
    }

    /**
     * Each step has its own try, so a failure while detaching the view from its parent still lets
     * destroy() run.
     */
    private void destroyAdViewSafely(AdView adView) {
        try {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        } catch (Exception e) {
            Log.w(TAG, "destroyAd: failed to remove from parent: " + e.getMessage());
        }

        try {
            adView.destroy();
        } catch (Exception e) {
            Log.w(TAG, "destroyAd: failed to destroy: " + e.getMessage());
        }
    }

    // AdSurge BannerAdListener callbacks
    @Override
    public void onAdLoaded(AdSurgeAd ad) {
        // A null listener means destroyAd has run, so the late result is dropped.
        if (mListener == null) {
            Log.w(TAG, "onAdLoaded: listener is null, ad destroyed");
            return;
        }

        // A null ad is reported as no fill with code 1000.
        if (ad == null) {
            Log.e(TAG, "onAdLoaded: AdSurge Banner load error（NO FILL）");
            mListener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                    1000,
                    "no filled"
            );
            return;
        }

        // Covers a listener that is set while no view exists, which is reported as an internal
        // error rather than passing a null view on.
        if (mAdView == null) {
            Log.e(TAG, "onAdLoaded: mAdView is null");
            mListener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                    1000,
                    "AdView is null"
            );
            return;
        }

        Log.i(TAG, "onAdLoaded: AdSurge Banner load success：" + ad);

        // Ensure AdView has measured dimensions
        if (mAdView.getMeasuredWidth() == 0 || mAdView.getMeasuredHeight() == 0) {
            // A view that has not been laid out reports zero size; measuring with UNSPECIFIED
            // specs lets it report its own wanted size in pixels.
            mAdView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
        }

        int widthPx = mAdView.getMeasuredWidth();
        int heightPx = mAdView.getMeasuredHeight();

        Log.i(TAG, "onAdLoaded: Measured ad size: " + widthPx + "x" + heightPx + " px");

        // Create layout params and notify LevelPlay mediation
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPx, heightPx);
        // The layout params use the measured pixel size and center the banner in its container.
        layoutParams.gravity = Gravity.CENTER;

        mListener.onAdLoadSuccess(mAdView, layoutParams);
    }

    @Override
    public void onAdFailed(AdSurgeAdError error) {
        if (mListener == null) {
            Log.w(TAG, "onAdFailed: listener is null, ad destroyed");
            return;
        }

        // The AdSurge code only chooses the error type through AdapterUtils; the code passed on is
        // always 1000.
        int errorCode = error.getErrorCode();
        String errorMsg = error.getErrorMsg();
        Log.e(TAG, "onAdFailed: AdSurge Banner error | code: " + errorCode + ", msg: " + errorMsg);

        mListener.onAdLoadFailed(
                AdapterUtils.getAdapterErrorType(errorCode),
                1000,
                errorMsg
        );
    }

    @Override
    public void onAdImpression(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdImpression: listener is null, ad destroyed");
            return;
        }

        Log.i(TAG, "onAdImpression: AdSurge Banner displayed");
        // An impression is reported to mediation as onAdOpened.
        mListener.onAdOpened();
    }

    @Override
    public void onAdClicked(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdClicked: listener is null, ad destroyed");
            return;
        }

        Log.i(TAG, "onAdClicked: AdSurge Banner clicked");
        mListener.onAdClicked();
    }

    @Override
    public void onAdDismissed(AdSurgeAd ad) {
        // A dismissal is only logged; nothing is forwarded and no state changes.
        Log.i(TAG, "onAdDismissed: AdSurge Banner dismissed");
    }
}
