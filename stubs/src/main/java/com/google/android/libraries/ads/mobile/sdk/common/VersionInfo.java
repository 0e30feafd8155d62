// Stand-in for the Google Mobile Ads SDK's version value (an ad service, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.common;

public final class VersionInfo {
    private final int major;
    private final int minor;
    private final int micro;

    public VersionInfo(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + micro;
    }
}
