// Stand-in for the PubMatic OpenWrap SDK's banner view (an ad service, not rebuilt): a plain view that
// loads a creative of the requested size for a valid request, then reports its impression.
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.POBRequest;
import com.pubmatic.sdk.common.utility.POBUtils;

public class POBBannerView extends FrameLayout {
    private final String publisherId;
    private final int profileId;
    private final String adUnitId;
    private final POBAdSize adSize;
    private POBBannerViewListener listener;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public POBBannerView(Context context, String publisherId, int profileId, String adUnitId, POBAdSize adSize) {
        super(context);
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    public void setListener(POBBannerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the OpenWrap SDK, which requests an ad over the network, this stub just adds a gray
     * view of the requested size and reports received and impression at once.
     */
    public void loadAd() {
        POBUtils.runOnMainThread(() -> {
            if (destroyed) {
                return;
            }
            if (!POBRequest.isValid(publisherId, profileId, adUnitId)) {
                listener.onAdFailed(this, POBRequest.invalid(publisherId, profileId, adUnitId));
                return;
            }
            View creative = new View(getContext());
            creative.setBackgroundColor(Color.DKGRAY);
            addView(creative, new LayoutParams(px(adSize.getAdWidth()), px(adSize.getAdHeight())));
            listener.onAdReceived(this);
            listener.onAdImpression(this);
        });
    }

    private int px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The flag is never read, since this stub never refreshes, so pausing does nothing, unlike in
     * the OpenWrap SDK.
     */
    public void pauseAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public abstract static class POBBannerViewListener {
        public void onAdReceived(POBBannerView view) {
        }

        public void onAdFailed(POBBannerView view, POBError error) {
        }

        public void onAdOpened(POBBannerView view) {
        }

        public void onAdClosed(POBBannerView view) {
        }

        public void onAdClicked(POBBannerView view) {
        }

        public void onAppLeaving(POBBannerView view) {
        }

        public void onAdImpression(POBBannerView view) {
        }
    }
}
