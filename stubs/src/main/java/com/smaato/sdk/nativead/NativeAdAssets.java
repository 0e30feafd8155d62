// Stand-in for the Smaato SDK's native assets (an ad service, not rebuilt).
package com.smaato.sdk.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.List;

public class NativeAdAssets {
    public static class Image {
        private final Drawable drawable;
        private final Uri uri;
        private final int width;
        private final int height;

        public Image(Drawable drawable, Uri uri, int width, int height) {
            this.drawable = drawable;
            this.uri = uri;
            this.width = width;
            this.height = height;
        }

        public Drawable drawable() {
            return drawable;
        }

        public Uri uri() {
            return uri;
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }
    }

    private final String title;
    private final String text;
    private final String sponsored;
    private final String cta;
    private final double rating;
    private final Image icon;
    private final List<Image> images;

    NativeAdAssets(String title, String text, String sponsored, String cta, double rating, Image icon, List<Image> images) {
        this.title = title;
        this.text = text;
        this.sponsored = sponsored;
        this.cta = cta;
        this.rating = rating;
        this.icon = icon;
        this.images = images;
    }

    public String title() {
        return title;
    }

    public String text() {
        return text;
    }

    public String sponsored() {
        return sponsored;
    }

    public String cta() {
        return cta;
    }

    /** 0 when the ad has no rating. */
    public double rating() {
        return rating;
    }

    public Image icon() {
        return icon;
    }

    public List<Image> images() {
        return images;
    }
}
