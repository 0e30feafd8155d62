// Stand-in for the Google Mobile Ads SDK's native ad (an ad service, not rebuilt): its assets are made for
// the requested ad unit; the icon and the media image are plain colours.
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;

public final class NativeAd {
    public enum NativeAdType {
        NATIVE
    }

    /** An image asset. */
    public static final class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private final Image icon = new Image(new ColorDrawable(Color.BLUE));
    private final MediaContent mediaContent = new MediaContent(new ColorDrawable(Color.GRAY));
    private NativeAdEventCallback adEventCallback;
    private boolean destroyed;

    NativeAd(String adUnitId, ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.responseInfo = responseInfo;
    }

    public String getHeadline() {
        return "Ad for " + adUnitId;
    }

    public String getAdvertiser() {
        return "Advertiser " + responseInfo.getResponseId();
    }

    public String getBody() {
        return "Body of ad " + responseInfo.getResponseId();
    }

    public String getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setAdEventCallback(NativeAdEventCallback adEventCallback) {
        this.adEventCallback = adEventCallback;
    }

    NativeAdEventCallback getAdEventCallback() {
        return destroyed ? null : adEventCallback;
    }

    public void destroy() {
        destroyed = true;
    }
}
