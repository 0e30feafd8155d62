// Stand-in for the Vungle SDK's play settings (an ad service, not rebuilt): the user id of a rewarded view.
package com.vungle.publisher;

public class AdConfig {
    private String incentivizedUserId;

    public void setIncentivizedUserId(String incentivizedUserId) {
        this.incentivizedUserId = incentivizedUserId;
    }
}
