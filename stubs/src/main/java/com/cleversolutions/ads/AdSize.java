// Stand-in for the CAS host's banner size (a mediation host, not rebuilt): width and height in dp; an
// adaptive banner spans the screen's width, an inline one grows up to its height.
package com.cleversolutions.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;
    private final int mode;

    public AdSize(int width, int height) {
        this(width, height, 0);
    }

    private AdSize(int width, int height, int mode) {
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    /** An adaptive banner of the given width, with the height the host picks for it. */
    public static AdSize getAdaptiveBanner(int width) {
        return new AdSize(width, width >= 728 ? 90 : 50, 1);
    }

    /** An inline banner of the given width, up to the given height. */
    public static AdSize getInlineBanner(int width, int maxHeight) {
        return new AdSize(width, maxHeight, 2);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAdaptive() {
        return mode == 1;
    }

    public boolean isInline() {
        return mode == 2;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).width == width && ((AdSize) other).height == height
                && ((AdSize) other).mode == mode;
    }

    @Override
    public int hashCode() {
        return (width * 31 + height) * 3 + mode;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
