// Stand-in for the Geniee ad SDK's rewarded-video data (an ad service, not rebuilt): the ad network that
// played and the reward it grants.
package jp.co.geniee.gnadsdk.rewardvideo;

public class GNSVideoRewardData {
    public String adName;
    public double amount;
    public String type;

    GNSVideoRewardData(String adName, double amount, String type) {
        this.adName = adName;
        this.amount = amount;
        this.type = type;
    }
}
