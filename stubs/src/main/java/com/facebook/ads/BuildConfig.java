// Stand-in for the Audience Network SDK's build constants (an ad service, not rebuilt).
package com.facebook.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "6.14.0";

    private BuildConfig() {
    }
}
