// Stand-in for the Google Mobile Ads next-generation SDK's AdChoices view (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.common;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context) {
        super(context);
    }
}
