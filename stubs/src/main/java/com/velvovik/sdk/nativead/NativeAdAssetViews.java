// Stand-in for the velvovik SDK's native asset views (a mediation host, not rebuilt): the views of the
// host's native layout that show each asset.
package com.velvovik.sdk.nativead;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NativeAdAssetViews {
    private TextView headlineView;
    private Button callToActionView;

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
}
