// Stand-in for the SuperAwesome SDK's entry (an ad service, not rebuilt): init marks the SDK ready for
// loads; its API has no failure path.
package tv.superawesome.sdk.publisher;

import android.content.Context;

public final class AwesomeAds {
    private static boolean initialized;

    private AwesomeAds() {
    }

    public static void init(Context context, boolean loggingEnabled) {
        initialized = context != null;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
