// Stand-in for the Blueseasx ad SDK's load callback (an ad service, not rebuilt).
package com.blueseasx.sdk;

public interface AdLoadCallback<T> {
    void onAdLoadError(AdError error);

    void onAdLoaded(T ad);
}
