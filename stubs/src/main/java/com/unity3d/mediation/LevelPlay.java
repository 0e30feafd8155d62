// Stand-in for the LevelPlay host's entry class (the host is not rebuilt).
package com.unity3d.mediation;

public final class LevelPlay {
    private LevelPlay() {
    }

    public static String getSdkVersion() {
        return "8.9.0-standin";
    }
}
