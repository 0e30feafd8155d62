// Stand-in for the Smaato SDK's rewarded load error (an ad service, not rebuilt).
package com.smaato.sdk.rewarded;

public class RewardedRequestError {
    private final RewardedError error;
    private final String adSpaceId;

    public RewardedRequestError(RewardedError error, String adSpaceId) {
        this.error = error;
        this.adSpaceId = adSpaceId;
    }

    public RewardedError getRewardedError() {
        return error;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }
}
