// Stand-in for the SuperAwesome SDK's interstitial ads (an ad service, not rebuilt); see SAAdStore.
package tv.superawesome.sdk.publisher;

import android.app.Activity;
import android.content.Context;

public final class SAInterstitialAd {
    private static final SAAdStore STORE = new SAAdStore(false);

    private SAInterstitialAd() {
    }

    public static void setListener(SAInterface listener) {
        STORE.setListener(listener);
    }

    public static void load(int placementId, int lineItemId, int creativeId, Context context) {
        STORE.load(placementId, lineItemId, creativeId, context);
    }

    public static boolean hasAdAvailable(int placementId) {
        return STORE.hasAdAvailable(placementId);
    }

    /**
     * No activity opens here; SAAdStore posts the events at once, while the SDK shows the ad full
     * screen.
     */
    public static void play(int placementId, Activity activity) {
        STORE.play(placementId, activity);
    }
}
