package com.pelmevex.android;

/**
 * Device orientations as the creative's script gets them (onOrientationDidChange), in degrees
 * the device is turned from portrait.
 */
public enum Orientation {
    PORTRAIT(0),
    LANDSCAPE_LEFT(90),
    PORTRAIT_UPSIDE_DOWN(180),
    LANDSCAPE_RIGHT(-90);

    private final int value;

    Orientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
