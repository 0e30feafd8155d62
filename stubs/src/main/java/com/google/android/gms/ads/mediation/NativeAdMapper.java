// Stand-in for the Google Mobile Ads SDK's mediated native ad: the assets an adapter maps from its network's ad, and whether the adapter records impressions and clicks itself (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

import android.view.View;

import java.util.Map;

public class NativeAdMapper {
    private String headline;
    private String body;
    private String callToAction;
    private String advertiser;
    private Double starRating;
    private View mediaView;
    private View adChoicesContent;
    private boolean hasVideoContent;
    private float mediaContentAspectRatio;
    private boolean overrideClickHandling;
    private boolean overrideImpressionRecording;

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public Double getStarRating() {
        return starRating;
    }

    public void setStarRating(Double starRating) {
        this.starRating = starRating;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public View getAdChoicesContent() {
        return adChoicesContent;
    }

    public void setAdChoicesContent(View adChoicesContent) {
        this.adChoicesContent = adChoicesContent;
    }

    public boolean getHasVideoContent() {
        return hasVideoContent;
    }

    public void setHasVideoContent(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    public float getMediaContentAspectRatio() {
        return mediaContentAspectRatio;
    }

    public void setMediaContentAspectRatio(float mediaContentAspectRatio) {
        this.mediaContentAspectRatio = mediaContentAspectRatio;
    }

    public boolean getOverrideClickHandling() {
        return overrideClickHandling;
    }

    public void setOverrideClickHandling(boolean overrideClickHandling) {
        this.overrideClickHandling = overrideClickHandling;
    }

    public boolean getOverrideImpressionRecording() {
        return overrideImpressionRecording;
    }

    public void setOverrideImpressionRecording(boolean overrideImpressionRecording) {
        this.overrideImpressionRecording = overrideImpressionRecording;
    }

    /** The SDK hands the adapter the ad's view and its asset views once the ad is registered. */
    public void trackViews(View containerView, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
    }

    /** A click the SDK detected, when the adapter does not handle clicks itself. */
    public void handleClick(View view) {
    }

    /** An impression the SDK recorded, when the adapter does not record them itself. */
    public void recordImpression() {
    }
}
