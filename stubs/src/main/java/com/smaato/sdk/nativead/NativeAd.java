// Stand-in for the Smaato SDK's native ad (an ad service, not rebuilt): loads on the main looper once the
// SDK is initialized, for a non-empty ad space id, and hands over a renderer with the assets.
package com.smaato.sdk.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.lifecycle.Lifecycling;

import java.util.Collections;

public class NativeAd {
    public interface Listener {
        void onAdLoaded(NativeAd nativeAd, NativeAdRenderer renderer);

        void onAdFailedToLoad(NativeAd nativeAd, NativeAdError error);

        void onAdImpressed(NativeAd nativeAd);

        void onAdClicked(NativeAd nativeAd);

        void onTtlExpired(NativeAd nativeAd);
    }

    private final Listener listener;

    private NativeAd(Listener listener) {
        this.listener = listener;
    }

    public static void loadAd(Lifecycling lifecycling, NativeAdRequest request, Listener listener) {
        NativeAd nativeAd = new NativeAd(listener);
        SmaatoSdk.MAIN.post(() -> {
            String id = request.adSpaceId();
            if (!SmaatoSdk.isInitialized() || TextUtils.isEmpty(id)) {
                listener.onAdFailedToLoad(nativeAd, NativeAdError.INVALID_REQUEST);
                return;
            }
            // Unlike the Smaato SDK, which fetches the creative over the network, this stub builds
            // fixed placeholder assets: colored drawables and localhost URIs made from the ad
            // space id.
            NativeAdAssets.Image icon = new NativeAdAssets.Image(new ColorDrawable(Color.BLUE),
                    Uri.parse("https://localhost/smaato/" + id + "/icon.png"), 64, 64);
            NativeAdAssets.Image image = new NativeAdAssets.Image(new ColorDrawable(Color.DKGRAY),
                    Uri.parse("https://localhost/smaato/" + id + "/main.png"), 1200, 600);
            NativeAdAssets assets = new NativeAdAssets("Smaato ad " + id, "The creative's text", "Sponsor", "Learn more",
                    0, icon, Collections.singletonList(image));
            listener.onAdLoaded(nativeAd, new NativeAdRenderer(nativeAd, assets));
        });
    }

    void impressed() {
        listener.onAdImpressed(this);
    }

    void clicked() {
        listener.onAdClicked(this);
    }
}
