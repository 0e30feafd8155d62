// Stand-in for the SuperAwesome SDK's ad cache behind SAInterstitialAd and SAVideoAd (an ad service, not
// rebuilt). A load asks the ad server for the bid's line item and creative in the placement: before init
// or for a placement id under 1 the load fails; a line item or creative id under 1 names no ad, and the
// server answers empty; otherwise the creative is cached for the placement (adAlreadyLoaded if it already
// is). Playing a cached ad runs it to the end as a user watching it: shown, ended, closed. Events are
// posted to the main looper.
package tv.superawesome.sdk.publisher;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

final class SAAdStore {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<Integer, Integer> cached = new HashMap<>();
    private final boolean video;
    private SAInterface listener;

    SAAdStore(boolean video) {
        this.video = video;
    }

    void setListener(SAInterface listener) {
        this.listener = listener;
    }

    void load(int placementId, int lineItemId, int creativeId, Context context) {
        MAIN.post(() -> {
            if (!AwesomeAds.isInitialized() || context == null || placementId < 1) {
                event(placementId, SAEvent.adFailedToLoad);
            } else if (cached.containsKey(placementId)) {
                event(placementId, SAEvent.adAlreadyLoaded);
            } else if (lineItemId < 1 || creativeId < 1) {
                event(placementId, SAEvent.adEmpty);
            } else {
                cached.put(placementId, creativeId);
                event(placementId, SAEvent.adLoaded);
            }
        });
    }

    boolean hasAdAvailable(int placementId) {
        return cached.containsKey(placementId);
    }

    void play(int placementId, Activity activity) {
        MAIN.post(() -> {
            if (activity == null || cached.remove(placementId) == null) {
                event(placementId, SAEvent.adFailedToShow);
                return;
            }
            event(placementId, SAEvent.adShown);
            if (video) {
                event(placementId, SAEvent.adEnded);
            }
            event(placementId, SAEvent.adClosed);
        });
    }

    private void event(int placementId, SAEvent event) {
        if (listener != null) {
            listener.onEvent(placementId, event);
        }
    }
}
