// Stand-in for the BrainX (TD) SDK's banner request options (an ad service, not rebuilt).
package com.td.out;

public class TDBannerConfig {
    public enum BannerSize {
        W_320_H_50(320, 50);

        final int width;
        final int height;

        BannerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    final BannerSize size;

    public TDBannerConfig(BannerSize size) {
        this.size = size;
    }
}
