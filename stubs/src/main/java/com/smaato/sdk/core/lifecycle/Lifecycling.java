// Stand-in for the Smaato SDK's lifecycle holder (an ad service, not rebuilt): the activity a native ad
// lives in.
package com.smaato.sdk.core.lifecycle;

import android.app.Activity;

public final class Lifecycling {
    private final Activity activity;

    private Lifecycling(Activity activity) {
        this.activity = activity;
    }

    public static Lifecycling of(Activity activity) {
        return new Lifecycling(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
