// Stand-in for the Blueseasx ad SDK's banner view (an ad service, not rebuilt): a plain 320x50 dp view
// that loads once the SDK is initialized and a slot id is set, then reports itself displayed.
package com.blueseasx.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

public class BSXAdView extends FrameLayout {
    private final String slotId;
    private BSXAdViewListener listener;
    private MediationInfo mediationInfo;
    private AdSize adSize;
    private boolean destroyed;

    public BSXAdView(Activity activity, String slotId) {
        super(activity);
        this.slotId = slotId;
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdViewListener(BSXAdViewListener listener) {
        this.listener = listener;
    }

    public void setMediationInfo(MediationInfo mediationInfo) {
        this.mediationInfo = mediationInfo;
    }

    public void loadAd() {
        BlueseasxSDK.post(() -> {
            if (destroyed) {
                return;
            }
            AdError error = BlueseasxSDK.loadError(slotId);
            if (error != null) {
                listener.onAdLoadError(error);
                return;
            }
            adSize = new AdSize(320, 50);
            listener.onAdLoaded();
            listener.onAdDisplayed();
        });
    }

    /** The loaded ad's size in dp, or null before a load. */
    public AdSize getAdSize() {
        return adSize;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
