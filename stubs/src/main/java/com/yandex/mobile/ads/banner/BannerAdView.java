// Stand-in for the Yandex Mobile Ads SDK's banner view (an ad service, not rebuilt): a plain view.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    public BannerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }
}
