// Stand-in for the velvovik mediation host's context service (a mediation host, not rebuilt): the app's
// current activity, which the app hands to the host.
package com.velvovik.mediation;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ContextService {
    private final WeakReference<Activity> activity;

    public ContextService(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** The current activity, or null when there is none or it is finishing. */
    public Activity getActivityOrNull() {
        Activity current = activity.get();
        return current == null || current.isFinishing() ? null : current;
    }
}
