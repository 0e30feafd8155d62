// Stand-in for the Google Mobile Ads next-generation SDK's media view: shows a media content (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;

    public MediaView(Context context) {
        super(context);
    }

    /** Inflated from the app's layout. */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows only a static image or the mediated adapter's own view, unlike the public SDK's
     * MediaView, which also plays video content.
     */
    public void setMediaContent(MediaContent content) {
        removeAllViews();
        if (content.mediatedView != null) {
            if (content.mediatedView.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.mediatedView.getParent()).removeView(content.mediatedView);
            }
            addView(content.mediatedView);
            return;
        }
        ImageView image = new ImageView(getContext());
        image.setScaleType(imageScaleType);
        image.setImageDrawable(content.getMainImage());
        addView(image);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageScaleType = scaleType;
        if (getChildCount() > 0 && getChildAt(0) instanceof ImageView) {
            ((ImageView) getChildAt(0)).setScaleType(scaleType);
        }
    }
}
