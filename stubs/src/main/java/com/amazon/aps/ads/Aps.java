// Stand-in for the APS SDK's entry class (the SDK is not rebuilt): its version.
package com.amazon.aps.ads;

public final class Aps {
    private Aps() {
    }

    public static String getSdkVersion() {
        return "9.10.0";
    }
}
