// Stand-in for the Pangle SDK's interstitial request (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}
