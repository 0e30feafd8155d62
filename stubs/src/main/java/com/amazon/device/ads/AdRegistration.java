// Stand-in for the APS SDK's registration (the SDK is not rebuilt): the app starts the SDK with its APS app
// key; until then it is not initialized and makes no bids.
package com.amazon.device.ads;

import android.content.Context;
import android.text.TextUtils;

public final class AdRegistration {
    private static AdRegistration instance;

    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    /** The app's start of the SDK; an empty key starts nothing. */
    public static AdRegistration getInstance(String appKey, Context context) {
        if (instance == null && !TextUtils.isEmpty(appKey) && context != null) {
            instance = new AdRegistration(appKey);
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    static String getAppKey() {
        return instance == null ? null : instance.appKey;
    }
}
