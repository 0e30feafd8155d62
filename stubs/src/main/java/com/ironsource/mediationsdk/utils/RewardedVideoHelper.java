// Stand-in for the ironSource host's rewarded-video state helper for older adapters (the host is not
// rebuilt): the availability last reported and the placement being shown.
package com.ironsource.mediationsdk.utils;

public class RewardedVideoHelper {
    private Boolean videoAvailable;
    private String placementName;

    public void reset() {
        videoAvailable = null;
        placementName = null;
    }

    /** Stores the availability; whether it differs from the one stored before. */
    public boolean setVideoAvailability(boolean available) {
        boolean changed = videoAvailable == null || videoAvailable != available;
        videoAvailable = available;
        return changed;
    }

    public boolean isVideoAvailable() {
        return videoAvailable != null && videoAvailable;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
