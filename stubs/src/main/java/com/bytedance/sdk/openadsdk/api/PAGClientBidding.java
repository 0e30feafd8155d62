// Stand-in for the Pangle SDK's client-bidding notices (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.api;

public interface PAGClientBidding {
    void win(Double price);

    void loss(Double price, String reason, String winBidder);
}
