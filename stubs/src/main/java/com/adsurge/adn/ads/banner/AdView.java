// Stand-in for the AdSurge ad SDK's banner view (an ad service, not rebuilt): a plain 320x50 dp view that
// loads once the SDK has started and a unit id is set, then reports its impression.
package com.adsurge.adn.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.managers.AdSurgeAdSdk;

public class AdView extends FrameLayout {
    private final String adUnitId;
    private BannerAdListener listener;
    private boolean destroyed;

    public AdView(Activity activity, String adUnitId) {
        super(activity);
        this.adUnitId = adUnitId;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (320 * density));
        setMinimumHeight((int) (50 * density));
        setBackgroundColor(Color.DKGRAY);
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdConfig adConfig) {
        AdSurgeAdSdk.post(() -> {
            if (destroyed) {
                return;
            }
            AdSurgeAdError error = AdSurgeAdSdk.loadError(adUnitId);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            AdSurgeAd ad = new AdSurgeAd(adUnitId);
            listener.onAdLoaded(ad);
            listener.onAdImpression(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
