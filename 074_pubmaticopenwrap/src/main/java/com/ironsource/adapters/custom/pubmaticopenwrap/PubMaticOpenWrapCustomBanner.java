/*
 * Mediation banner for PubMatic OpenWrap. loadAd stores the listener and posts a LoadAdTask to the
 * main thread, which creates the banner view and its listener in this object's public fields.
 * destroyAd, also run on the main thread, destroys the view and clears all three fields. The inner
 * BannerViewListener forwards PubMatic banner events to the stored mediation listener, mapping
 * open and close to screen presented and dismissed, and an impression to onAdOpened. Every
 * callback checks for a null listener, so events that arrive after destroyAd are dropped.
 */
package com.ironsource.adapters.custom.pubmaticopenwrap;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;

public class PubMaticOpenWrapCustomBanner extends BaseBanner<PubMaticOpenWrapCustomAdapter> {
    /**
     * Set by loadAd and cleared by destroyAd; read by LoadAdTask and by the inner listener.
     */
    public BannerAdListener adListener;
    /**
     * Assigned by LoadAdTask on the main thread and cleared by destroyAd on the same thread.
     */
    public POBBannerView bannerView;
    public POBBannerView.POBBannerViewListener bannerViewListener;

    public static int sharedCounter = 0;

    public PubMaticOpenWrapCustomBanner(NetworkSettings ns) {
        super(ns);
    }

    @Override
    public void loadAd(AdData adData, Activity activity, ISBannerSize size, BannerAdListener listener) {

        // Stored before the task is posted so that a setup failure inside the task can be reported
        // to it.
        adListener = listener;

        // Create and load the banner view on the main thread
        POBUtils.runOnMainThread(new LoadAdTask(this, adData, activity, size));
    }

    @Override
    public void destroyAd(AdData adData) {
        POBUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Null if no load has run, or if the task failed before creating the view.
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }
                bannerViewListener = null;
                adListener = null;
            }
        });
    }

    // Listeners posts
    public class BannerViewListener extends POBBannerView.POBBannerViewListener {

        /**
         * Explicit handle on the outer banner, so each callback reads its current adListener.
         */
        public final PubMaticOpenWrapCustomBanner banner = PubMaticOpenWrapCustomBanner.this;

        @Override
        public void onAdReceived(POBBannerView bannerView) {
            if (banner.adListener != null) {
                // The PubMatic view itself is handed to mediation as the ad, sized to wrap its
                // content and centered.
                FrameLayout.LayoutParams layoutParams = new
                        FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                banner.adListener.onAdLoadSuccess(bannerView, layoutParams);
            }
        }

        @Override
        public void onAdFailed(POBBannerView bannerView, POBError pobError) {
            if (banner.adListener != null) {
                // The PubMatic error code is translated twice, once into a mediation error type
                // and once into a mediation error code.
                banner.adListener.onAdLoadFailed(
                        PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(pobError.getErrorCode()),
                        PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(pobError.getErrorCode()),
                        pobError.getErrorMessage());
            }
        }

        @Override
        public void onAdOpened(POBBannerView bannerView) {
            if (banner.adListener != null) {
                banner.adListener.onAdScreenPresented();
            }
        }

        @Override
        public void onAdClosed(POBBannerView bannerView) {
            if (banner.adListener != null) {
                banner.adListener.onAdScreenDismissed();
            }
        }

        @Override
        public void onAdClicked(POBBannerView bannerView) {
            if (banner.adListener != null) {
                banner.adListener.onAdClicked();
            }
        }

        @Override
        public void onAppLeaving(POBBannerView bannerView) {
            if (banner.adListener != null) {
                banner.adListener.onAdLeftApplication();
            }
        }

        @Override
        public void onAdImpression(POBBannerView bannerView) {
            if (banner.adListener != null) {
                banner.adListener.onAdOpened();
            }
        }
    }

}
