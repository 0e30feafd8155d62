// Stand-in for the TradPlus SDK's banner view (an ad service, not rebuilt): a plain view that loads a
// creative of the size given in the custom params (320x50 dp by default) once the SDK is initialized,
// then reports its impression.
package com.tradplus.ads.open.banner;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

import java.util.HashMap;
import java.util.Map;

public class TPBanner extends FrameLayout {
    private BannerAdListener listener;
    private Map<String, Object> customParams = new HashMap<>();
    private boolean destroyed;

    public TPBanner(Activity activity) {
        super(activity);
        GlobalTradPlus.getInstance().setActivity(activity);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public void loadAd(String adUnitId) {
        TradPlusSdk.post(() -> {
            if (destroyed) {
                return;
            }
            TPAdError error = TradPlusSdk.loadError(adUnitId);
            if (error != null) {
                listener.onAdLoadFailed(error);
                return;
            }
            // In this stub a plain dark-grey view is the creative, whereas TradPlus renders the ad
            // network's creative in the banner.
            View creative = new View(getContext());
            creative.setBackgroundColor(Color.DKGRAY);
            addView(creative, new LayoutParams(px("width", 320), px("height", 50)));
            TPAdInfo info = new TPAdInfo(adUnitId);
            listener.onAdLoaded(info);
            listener.onAdImpression(info);
        });
    }

    private int px(String key, int defaultDp) {
        Object dp = customParams.get(key);
        int value = dp instanceof Integer ? (Integer) dp : defaultDp;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void onDestroy() {
        destroyed = true;
        removeAllViews();
    }
}
