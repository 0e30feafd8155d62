// Stand-in for the Geniee ad SDK's rewarded-video error (an ad service, not rebuilt).
package jp.co.geniee.gnadsdk.rewardvideo;

public class GNSVideoRewardException extends Exception {
    /** The zone id is empty or names no zone. */
    public static final int ERR_INVALID_ZONE_ID = 10001;

    private final String adnetworkName;
    private final int code;

    GNSVideoRewardException(String adnetworkName, int code, String message) {
        super(message);
        this.adnetworkName = adnetworkName;
        this.code = code;
    }

    public String getAdnetworkName() {
        return adnetworkName;
    }

    public int getCode() {
        return code;
    }
}
