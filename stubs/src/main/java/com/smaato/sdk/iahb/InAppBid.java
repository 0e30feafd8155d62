// Stand-in for the Smaato SDK's in-app header bid (an ad service, not rebuilt): the bid response as received.
package com.smaato.sdk.iahb;

public final class InAppBid {
    private final String json;

    private InAppBid(String json) {
        this.json = json;
    }

    public static InAppBid create(String json) {
        return new InAppBid(json);
    }

    public String getJson() {
        return json;
    }
}
