// Stand-in for the Mintegral ad SDK's entry point (an ad service, not rebuilt): init takes the app id and
// key from the configuration map and succeeds for non-empty ones; consent and do-not-track are kept and
// go into the buyer uid the bid manager builds.
package com.mintegral.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String appId;
    private static String appKey;
    private static int consentStatus = -1;
    private static boolean doNotTrack;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        String id = configuration.get(APP_ID);
        String key = configuration.get(APP_KEY);
        if (context != null && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(key)) {
            appId = id;
            appKey = key;
        }
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setDoNotTrackStatus(boolean status) {
        doNotTrack = status;
    }

    /** The SDK state a buyer uid is built from, or null before init. */
    public static String state() {
        if (appId == null) {
            return null;
        }
        return "appId=" + appId + ";appKey=" + appKey + ";consent=" + consentStatus + ";doNotTrack=" + doNotTrack;
    }

    /** Why a video load for the unit fails (a bid load needs a bid token), or null when it loads. */
    public static String loadError(String unitId, boolean bidding, String bidToken) {
        if (appId == null) {
            return "sdk not initialized";
        }
        if (TextUtils.isEmpty(unitId)) {
            return "unitId is empty";
        }
        if (bidding && TextUtils.isEmpty(bidToken)) {
            return "bid token is empty";
        }
        return null;
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
