// Stand-in for the TradPlus SDK's global state (an ad service, not rebuilt): it keeps the Activity the app
// last handed to an ad.
package com.tradplus.ads.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class GlobalTradPlus {
    private static final GlobalTradPlus INSTANCE = new GlobalTradPlus();

    private WeakReference<Activity> activity = new WeakReference<>(null);

    private GlobalTradPlus() {
    }

    public static GlobalTradPlus getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity.get();
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
