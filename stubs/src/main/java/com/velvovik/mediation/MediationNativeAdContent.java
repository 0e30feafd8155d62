// Stand-in for the velvovik mediation host's native ad content (a mediation host, not rebuilt): the
// assets the host renders into its own native view, and the hooks it calls when it does.
package com.velvovik.mediation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velvovik.mediation.api.MediationAdListener;
import com.velvovik.mediation.core.MediationAdBase;
import com.velvovik.sdk.nativead.NativeAdAssetViews;

import java.util.List;

public class MediationNativeAdContent extends MediationAdBase {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String headline;
    private String body;
    private String callToAction;
    private String adLabel;
    private String advertiser;
    private Double starRating;
    private Uri mediaImageUri;
    private Drawable icon;
    private Drawable mediaImage;
    private float mediaContentAspectRatio;
    private Uri iconUri;
    private boolean hasVideoContent;
    private boolean hasMediaContent;
    private boolean hasAdChoices;
    private int mediaContentHeightRequired;
    private String store;
    private String price;
    private Integer reviewCount;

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

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    /** Rating of 0 to 5, null when the ad has none. */
    public Double getStarRating() {
        return starRating;
    }

    public void setStarRating(Double starRating) {
        this.starRating = starRating;
    }

    public Uri getMediaImageUri() {
        return mediaImageUri;
    }

    public void setMediaImageUri(Uri mediaImageUri) {
        this.mediaImageUri = mediaImageUri;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getMediaImage() {
        return mediaImage;
    }

    public void setMediaImage(Drawable mediaImage) {
        this.mediaImage = mediaImage;
    }

    /** Width over height of the media, 0 when unknown. */
    public float getMediaContentAspectRatio() {
        return mediaContentAspectRatio;
    }

    public void setMediaContentAspectRatio(float mediaContentAspectRatio) {
        this.mediaContentAspectRatio = mediaContentAspectRatio;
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

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /** Number of the store reviews, null when unknown. */
    public Integer getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(Integer reviewCount) {
        this.reviewCount = reviewCount;
    }

    /** Called when the host takes its native view down; the clicks it detected stop. */
    public void onDetachFromView(ViewGroup view, ViewGroup container, NativeAdAssetViews assets) {
        for (View clickable : assets.getClickableViews()) {
            clickable.setOnClickListener(null);
        }
    }

    /** The host detects clicks on the views and hands them to onClick. */
    public void overrideClickHandling(List<View> views) {
        for (View view : views) {
            view.setOnClickListener(this::onClick);
        }
    }

    /** The host detects when the view is on screen and hands it to onViewImpression, once. */
    public void overrideImpressionHandling(View view) {
        if (view.isAttachedToWindow()) {
            MAIN.post(() -> onViewImpression(view));
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attached) {
                view.removeOnAttachStateChangeListener(this);
                onViewImpression(view);
            }

            @Override
            public void onViewDetachedFromWindow(View detached) {
            }
        });
    }

    /** A click the host detected (overrideClickHandling). */
    public void onClick(View view) {
    }

    /** The impression the host detected (overrideImpressionHandling). */
    public void onViewImpression(View view) {
    }
}
