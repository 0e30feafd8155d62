// Stand-in for the Google Mobile Ads SDK's entry (an ad-network SDK, not rebuilt): init completes on the
// main looper, READY when the app's manifest names its application id and NOT_READY otherwise.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;

import java.util.Collections;

public final class MobileAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static boolean mediationInitDisabled;
    private static boolean appMuted;

    private MobileAds() {
    }

    public static VersionInfo getVersion() {
        // Fixed here; the real SDK reports the version of the library that is actually linked.
        return new VersionInfo(21, 5, 0);
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /**
     * Only sets a flag that nothing here reads, whereas the real SDK then skips initializing
     * mediation adapters.
     */
    public static void disableMediationAdapterInitialization(Context context) {
        mediationInitDisabled = true;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void initialize(Context context, com.google.android.gms.ads.initialization.OnInitializationCompleteListener listener) {
        MAIN.post(() -> {
            String appId = null;
            try {
                Bundle metaData = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                appId = metaData == null ? null : metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            AdapterStatus status = appId == null
                    ? new AdapterStatus(AdapterStatus.State.NOT_READY, "Missing application ID")
                    : new AdapterStatus(AdapterStatus.State.READY, "");
            listener.onInitializationComplete(() -> Collections.singletonMap("com.google.android.gms.ads.MobileAds", status));
        });
    }
}
