// Stand-in for the Pangle SDK's ad request base (an ad service, not rebuilt): an ad string (a bid's ad
// markup) makes the load render that bid instead of asking the slot's waterfall.
package com.bytedance.sdk.openadsdk.api;

public class PAGRequest {
    private String adString;

    public void setAdString(String adString) {
        this.adString = adString;
    }

    public String getAdString() {
        return adString;
    }
}
