// Stand-in for the Audience Network SDK's ad listener (an ad service, not rebuilt).
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    /** Not in the older SDK's listener, which the older adapter implements. */
    default void onLoggingImpression(Ad ad) {
    }
}
