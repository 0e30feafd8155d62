// Stand-in for the ironSource host's adapter helpers (the host is not rebuilt).
package com.ironsource.mediationsdk;

import android.content.Context;
import android.content.res.Configuration;

public final class AdapterUtils {
    private AdapterUtils() {
    }

    /** Tablet-sized screens: the large and extra-large screen layouts. */
    public static boolean isLargeScreen(Context context) {
        int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
