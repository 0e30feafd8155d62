// Stand-in for the Google Mobile Ads SDK's native media (an ad service, not rebuilt): an image, no video.
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.graphics.drawable.Drawable;

public final class MediaContent {
    private final Drawable mainImage;

    MediaContent(Drawable mainImage) {
        this.mainImage = mainImage;
    }

    public boolean getHasVideoContent() {
        return false;
    }

    Drawable getMainImage() {
        return mainImage;
    }
}
