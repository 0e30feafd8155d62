// Stand-in for the Pangle SDK's native assets (an ad service, not rebuilt): texts and icon of the slot's
// creative, an image media view and the "AD" logo view.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Builds fixed assets from the slot id and always reports an image type, whereas the Pangle SDK
 * takes them from the served creative.
 */
public class PAGNativeAdData {
    public enum PAGNativeMediaType {
        PAGNativeMediaTypeImage,
        PAGNativeMediaTypeVideo
    }

    private final String title;
    private final PAGImageItem icon;
    private final View mediaView;
    private final View adLogoView;

    PAGNativeAdData(Context context, String slotId) {
        title = "Pangle ad " + slotId;
        icon = new PAGImageItem("https://localhost/pangle/" + slotId + "/icon.png");
        ImageView media = new ImageView(context);
        media.setBackgroundColor(Color.DKGRAY);
        mediaView = media;
        TextView logo = new TextView(context);
        logo.setText("AD");
        adLogoView = logo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return title + ", the creative's text";
    }

    public String getButtonText() {
        return "Install";
    }

    public PAGImageItem getIcon() {
        return icon;
    }

    public PAGNativeMediaType getMediaType() {
        return PAGNativeMediaType.PAGNativeMediaTypeImage;
    }

    public View getMediaView() {
        return mediaView;
    }

    public View getAdLogoView() {
        return adLogoView;
    }
}
