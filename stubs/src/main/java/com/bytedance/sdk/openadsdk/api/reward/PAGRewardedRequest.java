// Stand-in for the Pangle SDK's rewarded request (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

import java.util.Map;

public class PAGRewardedRequest extends PAGRequest {
    private Map<String, Object> extraInfo;

    /** Extras sent with the request, such as the app's "user_id" for server-side rewards. */
    public void setExtraInfo(Map<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }
}
