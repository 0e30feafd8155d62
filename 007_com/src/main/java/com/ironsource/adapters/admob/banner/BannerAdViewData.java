package com.ironsource.adapters.admob.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;
import com.ironsource.mediationsdk.AdapterUtils;
import com.ironsource.mediationsdk.ISBannerSize;
import com.velvovik.adapters.googlenext.R;

/**
 * The view a native ad is bound into, inflated from the native banner layout, and its layout params:
 * the banner size in pixels, centred. A SMART banner fills the width at the standard banner height.
 */
public class BannerAdViewData {
    private final NativeAdView view;
    private final FrameLayout.LayoutParams layoutParams;

    BannerAdViewData(ISBannerSize adSize, NativeAdConfig adConfig, Context context) {
        this.view = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.native_banner_ad, null);
        int width = adSize.getWidth() > 0 ? AdapterUtils.dpToPixels(context, adSize.getWidth()) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = AdapterUtils.dpToPixels(context, adSize.getHeight() > 0 ? adSize.getHeight() : ISBannerSize.BANNER.getHeight());
        this.layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
    }

    public NativeAdView getView() {
        return view;
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
