// Stand-in for the Google Mobile Ads next-generation SDK's native ad view: the app's layout holding the asset views; registering the ad there lets it record impressions and clicks (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.libraries.ads.mobile.sdk.common.AdChoicesView;

import java.util.LinkedHashMap;
import java.util.Map;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View advertiserView;
    private View storeView;
    private View priceView;
    private View starRatingView;
    /**
     * Stored but never used in this stub, while the public SDK shows its AdChoices icon in this
     * view.
     */
    private AdChoicesView adChoicesView;

    public NativeAdView(Context context) {
        super(context);
    }

    /** Inflated from the app's layout. */
    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public AdChoicesView getAdChoicesView() {
        return adChoicesView;
    }

    public void setAdChoicesView(AdChoicesView view) {
        adChoicesView = view;
    }

    public void registerNativeAd(NativeAd ad, MediaView mediaView) {
        Map<String, View> assets = new LinkedHashMap<>();
        put(assets, "headline", headlineView);
        put(assets, "body", bodyView);
        put(assets, "callToAction", callToActionView);
        put(assets, "icon", iconView);
        put(assets, "advertiser", advertiserView);
        put(assets, "store", storeView);
        put(assets, "price", priceView);
        put(assets, "starRating", starRatingView);
        put(assets, "media", mediaView);
        if (mediaView != null) {
            mediaView.setMediaContent(ad.getMediaContent());
        }
        ad.register(this, assets);
    }

    private static void put(Map<String, View> assets, String name, View view) {
        if (view != null) {
            assets.put(name, view);
        }
    }
}
