// Stand-in for the Audience Network SDK's ad requests (an ad service, not rebuilt): placement ids have the form
// <app id>_<placement number>; the ad server fills those, and answers any other with no fill. Answers reach the
// listener on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class AdServer {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdServer() {
    }

    /** The error of a request for the placement, or null when it is filled. */
    static AdError request(String placementId) {
        if (placementId == null || !placementId.matches("\\d+_\\d+")) {
            return new AdError(AdError.NO_FILL_ERROR_CODE, "No fill");
        }
        return null;
    }
}
