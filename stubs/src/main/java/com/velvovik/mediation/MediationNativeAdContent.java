// Stand-in for the velvovik mediation host's native ad content (a mediation host, not rebuilt): the
// assets the host renders into its own native view, and the hooks it calls when it does.
package com.velvovik.mediation;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.velvovik.mediation.api.MediationAdListener;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.sdk.nativead.NativeAdAssetViews;

public class MediationNativeAdContent extends MediationAd {
    private String headline;
    private String body;
    private String callToAction;
    private String adLabel;
    private Uri iconUri;
    private boolean hasVideoContent;
    private boolean hasMediaContent;
    private boolean hasAdChoices;
    private int mediaContentHeightRequired;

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

    public String getAdLabel() {
        return adLabel;
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    public Uri getIconUri() {
        return iconUri;
    }

    public void setIconUri(Uri iconUri) {
        this.iconUri = iconUri;
    }

    public boolean getHasVideoContent() {
        return hasVideoContent;
    }

    public void setHasVideoContent(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    public boolean getHasMediaContent() {
        return hasMediaContent;
    }

    public void setHasMediaContent(boolean hasMediaContent) {
        this.hasMediaContent = hasMediaContent;
    }

    public boolean getHasAdChoices() {
        return hasAdChoices;
    }

    public void setHasAdChoices(boolean hasAdChoices) {
        this.hasAdChoices = hasAdChoices;
    }

    /** Least height in dp the media view needs, 0 for none. */
    public int getMediaContentHeightRequired() {
        return mediaContentHeightRequired;
    }

    public void setMediaContentHeightRequired(int mediaContentHeightRequired) {
        this.mediaContentHeightRequired = mediaContentHeightRequired;
    }

    /** The network's AdChoices view for the host's AdChoices slot; null for none. */
    public View createAdChoicesContentView(Context context) {
        return null;
    }

    /** The network's media view for the host's media slot; null for none. */
    public View createMediaContentView(Context context) {
        return null;
    }

    /** Called once the host has filled its native view (view) around the assets' container. */
    public void onRenderedInView(ViewGroup view, ViewGroup container, NativeAdAssetViews assets, MediationAdListener listener) {
    }
}
