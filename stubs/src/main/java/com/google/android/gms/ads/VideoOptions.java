// Stand-in for the Google Mobile Ads SDK's video options of a native request (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads;

public final class VideoOptions {
    private final boolean startMuted;

    public VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public boolean getStartMuted() {
        return startMuted;
    }
}
