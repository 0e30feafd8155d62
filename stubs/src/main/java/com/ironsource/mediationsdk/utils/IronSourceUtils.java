// Stand-in for the ironSource host's utilities (the host is not rebuilt).
package com.ironsource.mediationsdk.utils;

public final class IronSourceUtils {
    private IronSourceUtils() {
    }

    /** The version of the host SDK this stand-in takes the place of. */
    public static String getSDKVersion() {
        return "8.0.0-standin";
    }
}
