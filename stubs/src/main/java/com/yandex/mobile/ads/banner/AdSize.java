// Stand-in for the Yandex Mobile Ads SDK's banner size, in dp (an ad service, not rebuilt).
package com.yandex.mobile.ads.banner;

public final class AdSize {
    public static final AdSize BANNER_728x90 = new AdSize(728, 90);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize inlineSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
