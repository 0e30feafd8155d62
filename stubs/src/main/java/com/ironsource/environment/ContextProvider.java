// Stand-in for the ironSource host's context holder (the host is not rebuilt): the host hands it the
// app's current Activity, and adapters read that Activity and the application context from it.
package com.ironsource.environment;

import android.app.Activity;
import android.content.Context;

public final class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();

    private Activity currentActiveActivity;
    private Context applicationContext;

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public void updateActivity(Activity activity) {
        currentActiveActivity = activity;
        applicationContext = activity.getApplicationContext();
    }

    public Activity getCurrentActiveActivity() {
        return currentActiveActivity;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
