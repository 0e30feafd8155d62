// Stand-in for the Geniee ad SDK's rewarded video (an ad service, not rebuilt): it loads for a zone once
// started, and showing it plays through as a user watching to the end: playing, reward, closed.
package jp.co.geniee.gnadsdk.rewardvideo;

import android.app.Activity;

import jp.co.geniee.gnadsdk.common.GNSAds;

public class GNSRewardVideoAd {
    private static final String ADNET_NAME = "geniee";

    private final String zoneId;
    private GNSRewardVideoAdListener listener;
    private boolean started;
    private boolean loaded;

    public GNSRewardVideoAd(String zoneId, Activity activity) {
        this.zoneId = zoneId;
    }

    public void setRewardVideoAdListener(GNSRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void onStart() {
        started = true;
    }

    public void loadRequest(boolean testMode) {
        GNSAds.post(() -> {
            if (!started || !GNSAds.isServable(zoneId)) {
                listener.didFailToLoadWithError(new GNSVideoRewardException(ADNET_NAME, GNSVideoRewardException.ERR_INVALID_ZONE_ID,
                        "No ad for zone " + zoneId));
                return;
            }
            loaded = true;
            listener.rewardVideoAdDidReceiveAd();
        });
    }

    public boolean canShow() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        GNSAds.post(() -> {
            GNSVideoRewardData data = new GNSVideoRewardData(ADNET_NAME, 1, "coin");
            listener.rewardVideoAdDidStartPlaying(data);
            listener.didRewardUserWithReward(data);
            listener.rewardVideoAdDidClose(data);
        });
    }
}
