package com.ironsource.adapters.admob.banner;

import org.json.JSONObject;

/**
 * How a native ad is rendered as a banner, from the ad unit's config: "hideVideo" keeps video media off
 * the banner, "hideCallToAction" leaves out the call-to-action button.
 */
public class NativeAdConfig {
    private final boolean hideVideo;
    private final boolean callToActionHidden;

    NativeAdConfig(JSONObject config) {
        this.hideVideo = config.optBoolean("hideVideo");
        this.callToActionHidden = config.optBoolean("hideCallToAction");
    }

    public boolean shouldHideVideo() {
        return hideVideo;
    }

    public boolean isCallToActionHidden() {
        return callToActionHidden;
    }
}
