// Stand-in for the DT Exchange (Inneractive) SDK's unit controller base (an ad service, not rebuilt): it
// renders the ad its spot loaded and reports the ad's events to its listener.
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController<L> {
    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }

    protected L eventsListener;
    InneractiveAdSpot spot;

    public void setEventsListener(L listener) {
        eventsListener = listener;
    }

    /** Impression data of the spot's current ad: its creative and the price its bid paid, in USD. */
    ImpressionData impressionData() {
        return new ImpressionData(spot.getCreativeId(), new ImpressionData.Pricing(spot.getPrice() / 1000, "USD"));
    }
}
