// Stand-in for the ironSource host's adapter helpers (the host is not rebuilt).
package com.ironsource.mediationsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

public final class AdapterUtils {
    private AdapterUtils() {
    }

    /** Whether the screen is of the large or x-large size class (a tablet). */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
