// Stand-in for the Google Mobile Ads next-generation SDK's loaded banner: its view in the AdView reports an impression (and its value) once on screen, and clicks (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.view.View;

import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.libraries.ads.mobile.sdk.common.Ad;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.internal.AdServer;

public final class BannerAd implements Ad, MediationBannerAdCallback {
    private final ResponseInfo responseInfo;
    private final boolean mediated;
    private BannerAdEventCallback adEventCallback;

    BannerAd(ResponseInfo responseInfo, View view, boolean mediated) {
        this.responseInfo = responseInfo;
        this.mediated = mediated;
        if (mediated) {
            return;
        }
        view.setOnClickListener(clicked -> reportAdClicked());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attached) {
                view.removeOnAttachStateChangeListener(this);
                AdServer.MAIN.post(() -> {
                    reportAdImpression();
                    if (adEventCallback != null) {
                        // The paid value is a figure the stub derives from a hash of the response
                        // ID, not an earning reported by an ad server as in the real SDK.
                        adEventCallback.onAdPaid(AdServer.value(responseInfo));
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View detached) {
            }
        });
    }

    public BannerAdEventCallback getAdEventCallback() {
        return adEventCallback;
    }

    public void setAdEventCallback(BannerAdEventCallback callback) {
        adEventCallback = callback;
    }

    @Override
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    public void destroy() {
        adEventCallback = null;
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void reportAdImpression() {
        if (adEventCallback != null) {
            adEventCallback.onAdImpression();
        }
    }

    @Override
    public void reportAdClicked() {
        if (adEventCallback != null) {
            adEventCallback.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
    }
}
