package com.pelmevex.android.api;

/**
 * Ad events of the SDK, each for the zone (ad unit) it concerns.
 */
public interface IAdEventsListener {

    /**
     * The SDK started and can load ads.
     */
    void onStarted(String zone);

    void onAdReady(String zone);

    /**
     * The zone's ad could not be loaded or shown.
     */
    void onAdUnavailable(String zone);

    void onAdShown(String zone);

    void onAdClicked(String zone);

    void onAdRewardConfirmation(String zone);

    void onAdClosed(String zone);
}
