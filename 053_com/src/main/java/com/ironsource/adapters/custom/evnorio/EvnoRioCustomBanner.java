/*
 * Loads a banner view for each loadAd call and passes its events on to the LevelPlay banner
 * listener. loadAd stores the listener and the view in fields. This object is registered as the
 * view's listener, so the callbacks below act on the fields set by the latest loadAd. On success
 * the view is handed over with layout params sized in pixels from the ad's size in dp.
 */
package com.ironsource.adapters.custom.evnorio;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blueseasx.sdk.AdError;
import com.blueseasx.sdk.AdSize;
import com.blueseasx.sdk.BSXAdView;
import com.blueseasx.sdk.BSXAdViewListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

@Keep
public class EvnoRioCustomBanner extends BaseBanner<EvnoRioCustomAdapter> implements BSXAdViewListener {

    @Nullable
    private BannerAdListener mISAdListener;
    @Nullable
    private BSXAdView mBannerAdView;

    public EvnoRioCustomBanner(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData, @NonNull Activity activity, @NonNull ISBannerSize isBannerSize, @NonNull BannerAdListener bannerAdListener) {
        String slotID = adData.getString(EvnoRioCustomAdapter.KEY_SLOT_ID);
        mISAdListener = bannerAdListener;
        // The slot id is read from AdData under "placement_id". The new view replaces any earlier
        // reference, so destroyAd acts on the latest view.
        mBannerAdView = new BSXAdView(activity, slotID);
        mBannerAdView.setAdViewListener(this);
        mBannerAdView.setMediationInfo(EvnoRioCustomAdapter.MEDIATION_INFO);
        mBannerAdView.loadAd();
    }

    @Override
    public void destroyAd(AdData adData) {
        if (mBannerAdView != null) {
            mBannerAdView.destroy();
        }
    }

    @Override
    public void onAdLoaded() {
        if (mISAdListener != null) {
            // The size falls back to 320x50 dp when the view reports none. The dp values are
            // converted with the view's display metrics, so 320 dp at density 2.0 gives 640 px,
            // and the int cast drops any fraction.
            AdSize adSize = mBannerAdView.getAdSize();
            final int width = adSize != null ? adSize.getWidth() : 320;
            final int height = adSize != null ? adSize.getHeight() : 50;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, mBannerAdView.getResources().getDisplayMetrics()), (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, mBannerAdView.getResources().getDisplayMetrics()));
            // Centers the banner within the FrameLayout it is placed in.
            layoutParams.gravity = Gravity.CENTER;
            mISAdListener.onAdLoadSuccess(mBannerAdView, layoutParams);
        }
    }

    @Override
    public void onAdLoadError(AdError adError) {
        if (mISAdListener != null) {
            // Every load error is reported as no fill, passing on the network's code and message.
            mISAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, adError.getCode(), adError.getMessage());
        }
    }

    @Override
    public void onAdDisplayFailed(AdError adError) {

    }

    @Override
    public void onAdDisplayed() {
        // A displayed banner maps to LevelPlay's opened event.
        if (mISAdListener != null) {
            mISAdListener.onAdOpened();
        }
    }

    @Override
    public void onAdClicked() {
        if (mISAdListener != null) {
            mISAdListener.onAdClicked();
        }
    }
}
