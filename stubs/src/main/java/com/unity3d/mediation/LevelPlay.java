// Stand-in for the LevelPlay host's entry class (the host is not rebuilt): its version and ad formats.
package com.unity3d.mediation;

public final class LevelPlay {
    private static final String SDK_VERSION = "8.4.0";

    private LevelPlay() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public enum AdFormat {
        BANNER,
        INTERSTITIAL,
        REWARDED
    }
}
