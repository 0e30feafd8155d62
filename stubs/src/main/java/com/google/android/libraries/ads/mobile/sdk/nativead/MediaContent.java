// Stand-in for the Google Mobile Ads next-generation SDK's native ad's media: a main image, or a mediated ad's own media view (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class MediaContent {
    private final float aspectRatio;
    private final boolean hasVideoContent;
    private final Drawable mainImage;
    final View mediatedView;

    MediaContent(float aspectRatio, boolean hasVideoContent, Drawable mainImage, View mediatedView) {
        this.aspectRatio = aspectRatio;
        this.hasVideoContent = hasVideoContent;
        this.mainImage = mainImage;
        this.mediatedView = mediatedView;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public boolean getHasVideoContent() {
        return hasVideoContent;
    }

    public Drawable getMainImage() {
        return mainImage;
    }
}
