// Stand-in for the velvovik SDK's ad format (a mediation host, not rebuilt): value and label of each
// format; banner-like formats are shown in an ad view.
package com.velvovik.sdk;

public enum AdFormat {
    BANNER(0, "Banner", true),
    INTERSTITIAL(1, "Interstitial", false),
    REWARDED(2, "Rewarded", false),
    APP_OPEN(3, "AppOpen", false),
    NATIVE(4, "Native", false);

    private final int value;
    private final String label;
    private final boolean adView;

    AdFormat(int value, String label, boolean adView) {
        this.value = value;
        this.label = label;
        this.adView = adView;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public boolean isAdView() {
        return adView;
    }
}
