// Stand-in for the Yandex Mobile Ads SDK's impression report (an ad service, not rebuilt).
package com.yandex.mobile.ads.common;

public class ImpressionData {
    private final String rawData;

    public ImpressionData(String rawData) {
        this.rawData = rawData;
    }
}
