// Stand-in for the Google Mobile Ads next-generation SDK's native loader: serves from the ad server's custom-event line or Google's demand (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.internal.AdServer;

public final class NativeAdLoader {
    private NativeAdLoader() {
    }

    public static void load(NativeAdRequest request, NativeAdLoaderCallback callback) {
        serve(request.getAdUnitId(), null, request, callback);
    }

    public static void loadFromAdResponse(String adResponse, NativeAdLoaderCallback callback) {
        serve(null, adResponse, null, callback);
    }

    private static void serve(String adUnitId, String adResponse, NativeAdRequest request, NativeAdLoaderCallback callback) {
        // Loading finishes on the next main-thread post from a local ad server with no network
        // request, unlike the public SDK, which fetches the ad from Google's ad servers.
        AdServer.MAIN.post(() -> {
            LoadAdError error = AdServer.check(adUnitId, adResponse);
            if (error != null) {
                callback.onAdFailedToLoad(error);
                return;
            }
            String key = adUnitId != null ? adUnitId : adResponse;
            Adapter adapter = AdServer.customEvent(adResponse);
            if (adapter == null) {
                callback.onNativeAdLoaded(new NativeAd(AdServer.googleResponse(key), key));
                return;
            }
            NativeAdOptions options = new NativeAdOptions(request.getAdChoicesPlacement().ordinal(),
                    new com.google.android.gms.ads.VideoOptions(request.getVideoOptions().getStartMuted()));
            adapter.loadNativeAdMapper(new MediationNativeAdConfiguration(AdServer.context, AdServer.serverParameters(),
                    request.getAdSourceExtrasBundle(adapter.getClass()), options),
                    new MediationAdLoadCallback<NativeAdMapper, MediationNativeAdCallback>() {
                        @Override
                        public MediationNativeAdCallback onSuccess(NativeAdMapper mapper) {
                            NativeAd ad = new NativeAd(AdServer.mediatedResponse(key, adapter), mapper);
                            callback.onNativeAdLoaded(ad);
                            return ad;
                        }

                        @Override
                        public void onFailure(AdError mediationError) {
                            callback.onNativeAdLoaded(new NativeAd(AdServer.googleResponse(key), key));
                        }
                    });
        });
    }
}
