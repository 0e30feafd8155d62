// Stand-in for the Dortania ad SDK's banner size in dp (an ad service, not rebuilt).
package com.dortania.sdk.api.adunits.utils;

public class DortaniaAdSize {
    private final int width;
    private final int height;

    public DortaniaAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
