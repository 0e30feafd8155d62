/*
 * Reads the publisher id, profile id and ad unit id from the ad data, builds a PubMatic banner
 * view, and stores the view and a new callback listener in the owning banner's public fields
 * before starting the load. It is meant to run on the main thread, where the banner posts it. A
 * SMART size becomes 728x90 when the screen width is above 720 and 320x50 otherwise: a width of
 * 1080 gives 728x90, and a width of 720 gives 320x50. Any other size is passed through as its
 * width and height, and any exception during setup becomes a load failure.
 */
package com.ironsource.adapters.custom.pubmaticopenwrap;

import android.app.Activity;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;

// Creates, configures and loads a PubMatic banner view for the given banner adapter
public class LoadAdTask implements Runnable {

    /**
     * Owning banner; this task writes its bannerView and bannerViewListener fields and reports
     * setup failures through its adListener.
     */
    public final PubMaticOpenWrapCustomBanner banner;

    public final AdData adData;
    public final Activity activity;
    public final ISBannerSize bannerSize;

    public LoadAdTask(PubMaticOpenWrapCustomBanner pmBanner, AdData adData, Activity activity, ISBannerSize bannerSize) {

        this.banner = pmBanner;

        this.adData = adData;
        this.activity = activity;
        this.bannerSize = bannerSize;
    }


    @Override
    public void run() {

        try {

            // Banner params
            String pubId = adData.getString(PubMaticOpenWrapAdapterConstants.PUB_ID);
            // Throws NumberFormatException for a profile id that is not an integer, which the
            // catch below turns into a load failure.
            int profileId = Integer.parseInt(adData.getString(PubMaticOpenWrapAdapterConstants.PROFILE_ID));
            String adUnitId = adData.getString(PubMaticOpenWrapAdapterConstants.ADUNIT_ID);

            // Start Banner Load
            banner.bannerView = new POBBannerView(activity, pubId, profileId, adUnitId,
                    bannerSize == ISBannerSize.SMART
                            ? POBUtils.getScreenWidth() > 720 ? POBAdSize.BANNER_SIZE_728x90 : POBAdSize.BANNER_SIZE_320x50
                            : new POBAdSize(bannerSize.getWidth(), bannerSize.getHeight()));
            // The listener is an inner instance bound to the banner, so its callbacks read
            // whatever adListener the banner holds when they fire.
            banner.bannerViewListener = banner.new BannerViewListener();
            // The listener is attached before loadAd so the load's outcome reaches it.
            banner.bannerView.setListener(banner.bannerViewListener);
            banner.bannerView.loadAd();
            banner.bannerView.pauseAutoRefresh();
        } catch (Exception ex) {
            // The exception's localized text is appended to the fixed prefix; when no listener is
            // set, nothing is reported.
            final String MSG = PubMaticOpenWrapAdapterConstants.MSG_MISSING_MANDATORY_PARAMS_EXCEPTION + ex.getLocalizedMessage();

            if (banner.adListener != null) {
                banner.adListener.onAdLoadFailed(
                        PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(1001),
                        PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(1001),
                        MSG);
            }
        }
    }
}
