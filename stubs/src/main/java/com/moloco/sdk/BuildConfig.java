// Stand-in for the Moloco SDK's build constants (an ad service, not rebuilt).
package com.moloco.sdk;

public final class BuildConfig {
    public static final String SDK_VERSION_NAME = "4.9.0";

    private BuildConfig() {
    }
}
