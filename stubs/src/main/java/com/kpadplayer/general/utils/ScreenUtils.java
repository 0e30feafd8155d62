// Stand-in for the ad SDKs' screen helper (an ad service's code, not rebuilt).
package com.kpadplayer.general.utils;

import android.content.res.Resources;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
