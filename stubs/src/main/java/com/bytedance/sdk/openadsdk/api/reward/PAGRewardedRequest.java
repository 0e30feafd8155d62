// Stand-in for the Pangle SDK's rewarded request (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardedRequest {
}
