// Stand-in for the Blueseasx ad SDK (an ad service, not rebuilt): init succeeds on the main looper for a
// non-empty app id and fails with the SDK's error for an empty one; ads load only once it has.
package com.blueseasx.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class BlueseasxSDK {
    public static final int ERROR_INVALID_APP_ID = 40001;
    public static final int ERROR_NOT_INITIALIZED = 40002;
    public static final int ERROR_INVALID_SLOT_ID = 40003;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    private BlueseasxSDK() {
    }

    public interface OnInitListener {
        void onInitialized();

        void onInitFailed(int error, String message);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context, String appId, OnInitListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onInitFailed(ERROR_INVALID_APP_ID, "Invalid app id");
                return;
            }
            initialized = true;
            listener.onInitialized();
        });
    }

    public static String getVersionName() {
        return "1.7.1-standin";
    }

    public static void loadInterstitialAd(String slotId, MediationInfo mediationInfo, AdLoadCallback<InterstitialAd> callback) {
        MAIN.post(() -> {
            AdError error = loadError(slotId);
            if (error != null) {
                callback.onAdLoadError(error);
            } else {
                callback.onAdLoaded(new InterstitialAd(slotId));
            }
        });
    }

    public static void loadRewordVideoAd(String slotId, MediationInfo mediationInfo, AdLoadCallback<RewardVideoAd> callback) {
        MAIN.post(() -> {
            AdError error = loadError(slotId);
            if (error != null) {
                callback.onAdLoadError(error);
            } else {
                callback.onAdLoaded(new RewardVideoAd(slotId));
            }
        });
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    static void post(Runnable callback) {
        MAIN.post(callback);
    }

    /** Why a load for this slot id cannot be served, or null when it can. */
    static AdError loadError(String slotId) {
        if (!initialized) {
            return new AdError(ERROR_NOT_INITIALIZED, "Blueseasx SDK is not initialized");
        }
        if (TextUtils.isEmpty(slotId)) {
            return new AdError(ERROR_INVALID_SLOT_ID, "Invalid slot id");
        }
        return null;
    }
}
