// Stand-in for the AdColony SDK's entry class (the SDK is not rebuilt): configure with an app id and the
// app's zones, a reward listener, and interstitial requests (rewarded zones use them too); results reach the
// listener on the main looper.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AdColony {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static AdColonyAppOptions appOptions;
    private static String appId;
    private static final Set<String> zones = new HashSet<>();
    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    /** Starts the SDK for the app id and the zones the app will request; an empty app id starts nothing. */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || TextUtils.isEmpty(appId)) {
            Log.e("AdColony", "configure failed: an activity and an app id are needed");
            return false;
        }
        AdColony.appId = appId;
        appOptions = options == null ? new AdColonyAppOptions() : options;
        zones.clear();
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    /** Fills a zone that was configured; an unknown zone, or a request before configure, is not filled. */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        boolean fill = appId != null && zones.contains(zoneId);
        AdColonyUserMetadata metadata = appOptions == null ? null : appOptions.getUserMetadata();
        Log.i("AdColony", "request app=" + appId + " zone=" + zoneId + " user=" + (appOptions == null ? null : appOptions.getUserID())
                + " metadata=" + metadata);
        MAIN.post(() -> {
            if (fill) {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return appId != null;
    }
}
