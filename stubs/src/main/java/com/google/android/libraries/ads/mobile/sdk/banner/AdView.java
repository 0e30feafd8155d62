// Stand-in for the Google Mobile Ads next-generation SDK's banner view: it loads a banner of the request's size (from the ad server's custom-event line or Google's demand) and holds its view (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.internal.AdServer;

public class AdView extends FrameLayout {
    private BannerAd bannerAd;

    public AdView(Context context) {
        super(context);
    }

    public void loadAd(BannerAdRequest request, AdLoadCallback<? super BannerAd> callback) {
        serve(request.getAdUnitId(), null, request, request.getAdSize(), callback);
    }

    public void loadFromAdResponse(String adResponse, AdLoadCallback<? super BannerAd> callback) {
        serve(null, adResponse, null, AdSize.BANNER, callback);
    }

    /**
     * Unlike the real SDK, this stub fetches nothing over the network: AdServer decides from
     * system properties whether to fail, use the custom-event adapter or fall back to Google's
     * demand, and the result arrives later on the main thread.
     */
    private void serve(String adUnitId, String adResponse, BannerAdRequest request, AdSize size,
                       AdLoadCallback<? super BannerAd> callback) {
        AdServer.MAIN.post(() -> {
            LoadAdError error = AdServer.check(adUnitId, adResponse);
            if (error != null) {
                callback.onAdFailedToLoad(error);
                return;
            }
            String key = adUnitId != null ? adUnitId : adResponse;
            Adapter adapter = AdServer.customEvent(adResponse);
            if (adapter == null) {
                google(key, size, callback);
                return;
            }
            adapter.loadBannerAd(new MediationBannerAdConfiguration(getContext(), AdServer.serverParameters(),
                    request.getAdSourceExtrasBundle(adapter.getClass()), size.getWidth(), size.getHeight()),
                    new MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>() {
                        @Override
                        public MediationBannerAdCallback onSuccess(MediationBannerAd mediated) {
                            show(mediated.getView(), size);
                            bannerAd = new BannerAd(AdServer.mediatedResponse(key, adapter), mediated.getView(), true);
                            callback.onAdLoaded(bannerAd);
                            return bannerAd;
                        }

                        @Override
                        public void onFailure(AdError mediationError) {
                            google(key, size, callback);
                        }
                    });
        });
    }

    private void google(String key, AdSize size, AdLoadCallback<? super BannerAd> callback) {
        // Google's demand here is just a text view showing the ad unit ID or ad response, not a
        // creative fetched and rendered as in the real SDK.
        TextView creative = new TextView(getContext());
        creative.setText("Google ad " + key);
        show(creative, size);
        bannerAd = new BannerAd(AdServer.googleResponse(key), creative, false);
        callback.onAdLoaded(bannerAd);
    }

    private void show(View creative, AdSize size) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        addView(creative, new FrameLayout.LayoutParams(Math.round(size.getWidth() * density),
                Math.round(size.getHeight() * density), Gravity.CENTER));
    }

    public void destroy() {
        removeAllViews();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }
}
