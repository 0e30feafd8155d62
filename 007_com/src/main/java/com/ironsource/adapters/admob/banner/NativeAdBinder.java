package com.ironsource.adapters.admob.banner;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.adapters.googlenext.R;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

/**
 * Holds the ad, view and config of one bindAd call, and the binding methods read them from these
 * fields.
 */
public class NativeAdBinder {

    private NativeAd nativeAd;
    private NativeAdView adView;
    private MediaView mediaView;
    private NativeAdConfig adConfig;

    // Bind the native ad's views to the ad view
    private void bindViews() {
        // bindMedia must run before bindAd registers the ad, because it sets the mediaView field
        // passed to registerNativeAd.
        bindIcon();
        bindHeadline();
        bindAdvertiser();
        bindBody();
        bindMedia();
        bindCallToAction();
    }

    private void bindIcon() {
        // Look up the asset view in the native ad view
        ImageView iconView = adView.findViewById(R.id.ad_app_icon);
        // A layout without this view skips the asset entirely; the same rule applies to every
        // asset below.
        if (iconView == null) {
            return;
        }

        // Set the asset view widget
        adView.setIconView(iconView);

        // Render and optionally hide the asset view
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }
    }

    private void bindHeadline() {
        // Look up the asset view in the native ad view
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        if (headlineView == null) {
            return;
        }

        // Render and optionally hide the asset view
        if (nativeAd.getHeadline() != null) {
            adView.setHeadlineView(headlineView);
            headlineView.setText(nativeAd.getHeadline());
            headlineView.setVisibility(View.VISIBLE);
        } else {
            headlineView.setVisibility(View.GONE);
        }
    }

    private void bindAdvertiser() {
        // Look up the asset view in the native ad view
        TextView advertiserView = adView.findViewById(R.id.ad_advertiser);
        if (advertiserView == null) {
            return;
        }

        // Render and optionally hide the asset view
        if (nativeAd.getAdvertiser() != null) {
            adView.setAdvertiserView(advertiserView);
            advertiserView.setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        } else {
            advertiserView.setVisibility(View.GONE);
        }
    }

    private void bindBody() {
        // Look up the asset view in the native ad view
        TextView bodyView = adView.findViewById(R.id.ad_body);
        if (bodyView == null) {
            return;
        }

        // Render and optionally hide the asset view
        if (nativeAd.getBody() != null) {
            adView.setBodyView(bodyView);
            bodyView.setText(nativeAd.getBody());
            bodyView.setVisibility(View.VISIBLE);
        } else {
            bodyView.setVisibility(View.GONE);
        }
    }

    private void bindMedia() {
        // Look up the asset view in the native ad view
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        if (mediaView == null) {
            return;
        }

        // Render and optionally hide the asset view
        if (nativeAd.getMediaContent() != null) {
            // The view is bound and registered even when hidden, for example when the content has
            // video and the config asks to hide video.
            boolean hideVideo = nativeAd.getMediaContent().getHasVideoContent()
                    && adConfig.shouldHideVideo();
            // Set only when media content exists; otherwise the field stays null and
            // registerNativeAd receives null.
            this.mediaView = mediaView;
            mediaView.setMediaContent(nativeAd.getMediaContent());
            mediaView.setVisibility(hideVideo ? View.GONE : View.VISIBLE);
        } else {
            mediaView.setVisibility(View.GONE);
        }
    }

    private void bindCallToAction() {
        // Look up the asset view in the native ad view
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
        if (callToActionView == null) {
            return;
        }

        // Render and optionally hide the asset view
        if (nativeAd.getCallToAction() != null && !adConfig.isCallToActionHidden()) {
            adView.setCallToActionView(callToActionView);
            callToActionView.setText(nativeAd.getCallToAction());
            callToActionView.setVisibility(View.VISIBLE);
        } else {
            callToActionView.setVisibility(View.GONE);
        }
    }

    /**
     * Populate the ad view with the ad's assets
     *
     * @param nativeAd       NativeAd
     * @param adView         NativeAdView
     * @param bannerAdConfig NativeAdConfig
     */
    public void bindAd(NativeAd nativeAd, NativeAdView adView, NativeAdConfig bannerAdConfig) {

        // Set views
        this.adView = adView;
        // These fields must be set before bindViews, since every binding method reads them.
        this.nativeAd = nativeAd;
        this.adConfig = bannerAdConfig;

        // Set each view of the native ad
        bindViews();

        // Complete binding and register the native ad with the associated AdView
        adView.registerNativeAd(nativeAd, mediaView);
    }
}
