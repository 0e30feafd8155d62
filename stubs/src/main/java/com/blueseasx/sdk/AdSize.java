// Stand-in for the Blueseasx ad SDK's banner size in dp (an ad service, not rebuilt).
package com.blueseasx.sdk;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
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
