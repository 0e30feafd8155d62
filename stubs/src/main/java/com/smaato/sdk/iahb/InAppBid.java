// Stand-in for the Smaato SDK's in-app bid (an ad service, not rebuilt): a bid response's JSON.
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
