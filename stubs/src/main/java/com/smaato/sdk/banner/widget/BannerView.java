// Stand-in for the Smaato SDK's banner view (an ad service, not rebuilt): loads on the main looper once
// the SDK is initialized, for a non-empty ad space id; it reports its impression once on screen, and a
// click when tapped. A banner loaded for a size is a view of that size.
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

public class BannerView extends FrameLayout {
    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError error);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    private static int loads;
    private EventListener listener;
    private String creativeId;
    private BannerAdSize bannerAdSize;

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(view -> {
            if (creativeId != null && listener != null) {
                listener.onAdClicked(this);
            }
        });
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (creativeId != null && listener != null) {
                    listener.onAdImpression(BannerView.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Empty in this stub, so a banner never reloads itself; in the Smaato SDK this sets the
     * automatic reload interval.
     */
    public void setAutoReloadInterval(AutoReloadInterval interval) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adSpaceId, BannerAdSize size) {
        loadAd(adSpaceId, size, null);
    }

    /**
     * This stub ignores the params; in the Smaato SDK they name a saved in-app bid to render.
     */
    public void loadAd(String adSpaceId, BannerAdSize size, AdRequestParams params) {
        SmaatoSdk.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (!SmaatoSdk.isInitialized() || TextUtils.isEmpty(adSpaceId)) {
                listener.onAdFailedToLoad(this, BannerError.INVALID_REQUEST);
                return;
            }
            creativeId = "crid-" + (++loads);
            if (size != null) {
                bannerAdSize = size;
                int width = Math.round(size.width * getResources().getDisplayMetrics().density);
                int height = Math.round(size.height * getResources().getDisplayMetrics().density);
                measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                layout(0, 0, width, height);
            }
            listener.onAdLoaded(this);
        });
    }

    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void destroy() {
        creativeId = null;
        listener = null;
    }
}
