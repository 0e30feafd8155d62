// Stand-in for the AdSurge ad SDK (an ad service, not rebuilt), in its 1.4.0+ form: init with a config
// starts the SDK on the main looper for a non-empty app id and fails with the SDK's error for an empty
// one; ads load only once it has started.
package com.adsurge.adn.managers;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adsurge.adn.ads.AdSurgeAdError;

public final class AdSurgeAdSdk {
    public static final int ERROR_INVALID_APP_ID = 2;
    public static final int ERROR_NOT_STARTED = 3;
    public static final int ERROR_INVALID_AD_UNIT = 4;

    private static final AdSurgeAdSdk INSTANCE = new AdSurgeAdSdk();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean started;

    private AdSurgeAdSdk() {
    }

    public static AdSurgeAdSdk getInstance() {
        return INSTANCE;
    }

    public static String getSdkVersion() {
        return "1.4.0-standin";
    }

    public void init(AdSurgeAdSdkInitConfig config, OnStartListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(config.getAppId())) {
                listener.onStartFailed(new AdSurgeAdError(ERROR_INVALID_APP_ID, "Invalid app id"));
                return;
            }
            started = true;
            listener.onStartComplete();
        });
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    /** Why a load for this ad unit id cannot be served, or null when it can. */
    public static AdSurgeAdError loadError(String adUnitId) {
        if (!INSTANCE.started) {
            return new AdSurgeAdError(ERROR_NOT_STARTED, "AdSurge SDK is not started");
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return new AdSurgeAdError(ERROR_INVALID_AD_UNIT, "Invalid ad unit id");
        }
        return null;
    }
}
