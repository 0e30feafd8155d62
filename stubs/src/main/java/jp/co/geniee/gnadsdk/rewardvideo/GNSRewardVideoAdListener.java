// Stand-in for the Geniee ad SDK's rewarded-video callbacks (an ad service, not rebuilt).
package jp.co.geniee.gnadsdk.rewardvideo;

public interface GNSRewardVideoAdListener {
    void rewardVideoAdDidReceiveAd();

    void rewardVideoAdDidStartPlaying(GNSVideoRewardData data);

    void didRewardUserWithReward(GNSVideoRewardData data);

    void rewardVideoAdDidClose(GNSVideoRewardData data);

    void didFailToLoadWithError(GNSVideoRewardException exception);
}
