// Stand-in for the Google Mobile Ads next-generation SDK's native ad: its assets; once registered in a NativeAdView it records an impression (and its value) and clicks on its asset views, unless a mediated ad's adapter does that itself (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.libraries.ads.mobile.sdk.common.Ad;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.internal.AdServer;

import java.util.HashMap;
import java.util.Map;

public final class NativeAd implements Ad, MediationNativeAdCallback {
    public enum NativeAdType { NATIVE }

    private final ResponseInfo responseInfo;
    private final NativeAdMapper mapper;
    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;
    private final Double starRating;
    private final Image icon;
    private final MediaContent mediaContent;
    private NativeAdEventCallback adEventCallback;

    /**
     * The assets here are fixed text and plain colour drawables built from the key, unlike the
     * public SDK, where they come from the ad response.
     */
    NativeAd(ResponseInfo responseInfo, String key) {
        this.responseInfo = responseInfo;
        mapper = null;
        headline = "Google ad " + key;
        body = "An ad served for " + key;
        callToAction = "Install";
        advertiser = "Advertiser of " + key;
        starRating = 4.5;
        icon = new Image(new ColorDrawable(Color.BLUE), Uri.parse("https://googleads.example/icon/" + responseInfo.getResponseId()));
        mediaContent = new MediaContent(16f / 9f, false, new ColorDrawable(Color.GRAY), null);
    }

    NativeAd(ResponseInfo responseInfo, NativeAdMapper mapper) {
        this.responseInfo = responseInfo;
        this.mapper = mapper;
        headline = mapper.getHeadline();
        body = mapper.getBody();
        callToAction = mapper.getCallToAction();
        advertiser = mapper.getAdvertiser();
        starRating = mapper.getStarRating();
        // A mediated ad gets no icon here, while the public SDK takes the icon from the adapter's
        // mapper.
        icon = null;
        mediaContent = new MediaContent(mapper.getMediaContentAspectRatio(), mapper.getHasVideoContent(), null,
                mapper.getMediaView());
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public Double getStarRating() {
        return starRating;
    }

    /**
     * Store and price are always null in this stub, while the public SDK returns them when the ad
     * response carries them.
     */
    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public NativeAdEventCallback getAdEventCallback() {
        return adEventCallback;
    }

    public void setAdEventCallback(NativeAdEventCallback callback) {
        adEventCallback = callback;
    }

    @Override
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    public void destroy() {
        adEventCallback = null;
    }

    void register(NativeAdView view, Map<String, View> assets) {
        if (mapper != null) {
            mapper.trackViews(view, assets, new HashMap<>());
        }
        if (mapper == null || !mapper.getOverrideClickHandling()) {
            for (View asset : assets.values()) {
                asset.setOnClickListener(clicked -> {
                    if (mapper != null) {
                        mapper.handleClick(clicked);
                    }
                    reportAdClicked();
                });
            }
        }
        // The impression is posted right after registration whether or not the view ever appears
        // on screen, unlike the public SDK, which records it once the ad view is visible.
        if (mapper == null || !mapper.getOverrideImpressionRecording()) {
            AdServer.MAIN.post(() -> {
                if (mapper != null) {
                    mapper.recordImpression();
                }
                reportAdImpression();
                if (mapper == null && adEventCallback != null) {
                    adEventCallback.onAdPaid(AdServer.value(responseInfo));
                }
            });
        }
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void reportAdImpression() {
        if (adEventCallback != null) {
            adEventCallback.onAdImpression();
        }
    }

    @Override
    public void reportAdClicked() {
        if (adEventCallback != null) {
            adEventCallback.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
    }

    public static final class Image {
        private final Drawable drawable;
        private final Uri uri;

        Image(Drawable drawable, Uri uri) {
            this.drawable = drawable;
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
