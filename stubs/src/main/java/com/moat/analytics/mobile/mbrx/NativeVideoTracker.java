// Stand-in for the Moat viewability SDK's native video tracker: keeps the ad ids and logs the video events.
package com.moat.analytics.mobile.mbrx;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

public final class NativeVideoTracker {
    private final String partnerCode;
    private HashMap<String, String> adIds;

    NativeVideoTracker(Activity activity, String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public boolean trackVideoAd(HashMap<String, String> adIds, MediaPlayer player, View view) {
        this.adIds = new HashMap<>(adIds);
        Log.d("Moat", partnerCode + " tracking video " + this.adIds);
        return player != null && view != null;
    }

    public void dispatchEvent(MoatAdEvent event) {
        Log.d("Moat", partnerCode + " " + event.eventType + " for " + adIds);
    }
}
