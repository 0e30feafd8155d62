// Stand-in for the velvovik SDK's native asset views (a mediation host, not rebuilt): the views of the
// host's native layout that show each asset.
package com.velvovik.sdk.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one view per native ad asset, each set and read through plain accessors with no checks;
 * getClickableViews builds a new list of only the headline and call-to-action views, in that
 * order, leaving out any that are null.
 */
public class NativeAdAssetViews {
    private TextView headlineView;
    private Button callToActionView;
    private TextView bodyView;
    private ImageView iconView;
    private TextView advertiserView;
    private TextView storeView;
    private TextView priceView;
    private View starRatingView;
    private ViewGroup adChoicesView;
    private NativeMediaView mediaView;

    public TextView getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(TextView headlineView) {
        this.headlineView = headlineView;
    }

    public Button getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(Button callToActionView) {
        this.callToActionView = callToActionView;
    }

    /** The asset views a click on which opens the ad. */
    public List<View> getClickableViews() {
        List<View> views = new ArrayList<>();
        if (headlineView != null) {
            views.add(headlineView);
        }
        if (callToActionView != null) {
            views.add(callToActionView);
        }
        return views;
    }

    public TextView getBodyView() {
        return bodyView;
    }

    public void setBodyView(TextView bodyView) {
        this.bodyView = bodyView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    public TextView getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(TextView advertiserView) {
        this.advertiserView = advertiserView;
    }

    public TextView getStoreView() {
        return storeView;
    }

    public void setStoreView(TextView storeView) {
        this.storeView = storeView;
    }

    public TextView getPriceView() {
        return priceView;
    }

    public void setPriceView(TextView priceView) {
        this.priceView = priceView;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View starRatingView) {
        this.starRatingView = starRatingView;
    }

    /** The slot the network's AdChoices view goes in. */
    public ViewGroup getAdChoicesView() {
        return adChoicesView;
    }

    public void setAdChoicesView(ViewGroup adChoicesView) {
        this.adChoicesView = adChoicesView;
    }

    /** The slot the network's media view goes in. */
    public NativeMediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(NativeMediaView mediaView) {
        this.mediaView = mediaView;
    }
}
