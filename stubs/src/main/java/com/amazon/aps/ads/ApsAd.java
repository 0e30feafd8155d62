// Stand-in for the APS SDK's ad (the SDK is not rebuilt): the format of the bid it renders.
package com.amazon.aps.ads;

public class ApsAd {
    private final String format;

    ApsAd(String format) {
        this.format = format;
    }

    String getFormat() {
        return format;
    }
}
