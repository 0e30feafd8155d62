// Stand-in for the Mintegral ad SDK's banner size (an ad service, not rebuilt): a type and a size in dp.
package com.mintegral.msdk.out;

public class BannerSize {
    final int type;
    final int width;
    final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
