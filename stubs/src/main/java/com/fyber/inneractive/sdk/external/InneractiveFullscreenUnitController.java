// Stand-in for the DT Exchange (Inneractive) SDK's full-screen unit controller (an ad service, not
// rebuilt): show plays the loaded ad to the end: impression, reward (rewarded listener set), dismissed;
// showing without a ready ad reports the error state.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController<InneractiveFullscreenAdEventsListenerWithImpressionData> {
    public static class AdExpiredError extends AdDisplayError {
        public AdExpiredError() {
            super("Ad expired");
        }
    }

    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    public void show(Activity activity) {
        InneractiveAdManager.MAIN.post(() -> {
            if (!spot.isReady()) {
                eventsListener.onAdEnteredErrorState(spot, new AdDisplayError("Ad is not ready"));
                return;
            }
            spot.consume();
            eventsListener.onAdImpression(spot);
            eventsListener.onAdImpression(spot, impressionData());
            if (rewardedListener != null) {
                rewardedListener.onAdRewarded(spot);
            }
            eventsListener.onAdDismissed(spot);
        });
    }
}
