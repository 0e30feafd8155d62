// Stand-in for the Ogury SDK's impression callback (an ad service, not rebuilt).
package com.ogury.ed;

public interface OguryAdImpressionListener {
    void onAdImpression();
}
