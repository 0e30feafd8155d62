// Stand-in for the ironSource host's context provider (the host is not rebuilt): the host tells it the
// activity in front, and adapters read that activity and the application context from it.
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

    /** Called by the host when an activity comes to the front. */
    public void updateActivity(Activity activity) {
        currentActiveActivity = activity;
        if (activity != null) {
            applicationContext = activity.getApplicationContext();
        }
    }

    public Activity getCurrentActiveActivity() {
        return currentActiveActivity;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
