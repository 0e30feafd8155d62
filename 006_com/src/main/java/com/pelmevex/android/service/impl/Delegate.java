package com.pelmevex.android.service.impl;

import com.pelmevex.android.service.DisplayHost;

/**
 * Holds the display host that delegate calls from outside the ad view go to; the ad view clears
 * it when it pauses.
 */
public class Delegate {

    private static volatile DisplayHost listener;

    public static void setListener(DisplayHost host) {
        listener = host;
        Loggy.delegate("delegate listener: " + host);
    }
}
