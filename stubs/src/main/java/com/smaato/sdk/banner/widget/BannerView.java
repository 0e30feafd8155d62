// Stand-in for the Smaato SDK's banner view (an ad service, not rebuilt): once the SDK is up, a load for an ad
// space with a saved bid renders a banner of the requested size and reports its impression; a load without
// the SDK, ad space or size is an invalid request, and one whose bid was never saved finds no ad.
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.ad.AdRequestParams;
import com.smaato.sdk.iahb.SmaatoSdkInAppBidding;

public class BannerView extends FrameLayout {
    private EventListener eventListener;
    private AutoReloadInterval autoReloadInterval = AutoReloadInterval.DEFAULT;
    private BannerAdSize bannerAdSize;

    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setAutoReloadInterval(AutoReloadInterval autoReloadInterval) {
        this.autoReloadInterval = autoReloadInterval;
    }

    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public void loadAd(String adSpaceId, BannerAdSize size, AdRequestParams params) {
        SmaatoSdk.post(() -> {
            if (eventListener == null) {
                return;
            }
            if (!SmaatoSdk.isInitialized() || TextUtils.isEmpty(adSpaceId) || size == null) {
                eventListener.onAdFailedToLoad(this, BannerError.INVALID_REQUEST);
                return;
            }
            if (params != null && !SmaatoSdkInAppBidding.hasBid(params.getUBUniqueId())) {
                eventListener.onAdFailedToLoad(this, BannerError.NO_AD_AVAILABLE);
                return;
            }
            bannerAdSize = size;
            float density = getResources().getDisplayMetrics().density;
            int width = Math.round(size.width * density);
            int height = Math.round(size.height * density);
            measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            layout(0, 0, width, height);
            eventListener.onAdLoaded(this);
            eventListener.onAdImpression(this);
        });
    }

    public void destroy() {
        eventListener = null;
        removeAllViews();
    }
}
