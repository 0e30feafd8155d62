// Stand-in for the HyprMX ad SDK's banner sizes (an ad service, not rebuilt), in dp.
package com.hyprmx.android.sdk.banner;

public abstract class HyprMXBannerSize {
    final int width;
    final int height;

    HyprMXBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static final class HyprMXAdSizeBanner extends HyprMXBannerSize {
        public static final HyprMXAdSizeBanner INSTANCE = new HyprMXAdSizeBanner();

        private HyprMXAdSizeBanner() {
            super(320, 50);
        }
    }

    public static final class HyprMXAdSizeMediumRectangle extends HyprMXBannerSize {
        public static final HyprMXAdSizeMediumRectangle INSTANCE = new HyprMXAdSizeMediumRectangle();

        private HyprMXAdSizeMediumRectangle() {
            super(300, 250);
        }
    }

    public static final class HyprMXAdSizeLeaderboard extends HyprMXBannerSize {
        public static final HyprMXAdSizeLeaderboard INSTANCE = new HyprMXAdSizeLeaderboard();

        private HyprMXAdSizeLeaderboard() {
            super(728, 90);
        }
    }
}
