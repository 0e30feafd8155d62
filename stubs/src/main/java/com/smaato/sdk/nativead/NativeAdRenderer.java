// Stand-in for the Smaato SDK's native renderer (an ad service, not rebuilt): it reports the impression
// once the registered view is on screen, and a click when a registered view is tapped.
package com.smaato.sdk.nativead;

import android.view.View;

import com.smaato.sdk.core.SmaatoSdk;

import java.util.Arrays;
import java.util.List;

public class NativeAdRenderer {
    private final NativeAd nativeAd;
    private final NativeAdAssets assets;
    private View impressionView;

    NativeAdRenderer(NativeAd nativeAd, NativeAdAssets assets) {
        this.nativeAd = nativeAd;
        this.assets = assets;
    }

    public NativeAdAssets getAssets() {
        return assets;
    }

    public void registerForImpression(View view) {
        impressionView = view;
        if (view.isAttachedToWindow()) {
            SmaatoSdk.MAIN.post(nativeAd::impressed);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attached) {
                view.removeOnAttachStateChangeListener(this);
                nativeAd.impressed();
            }

            @Override
            public void onViewDetachedFromWindow(View detached) {
            }
        });
    }

    public void registerForClicks(View[] views) {
        registerForClicks(Arrays.asList(views));
    }

    public void registerForClicks(List<? extends View> views) {
        for (View view : views) {
            view.setOnClickListener(clicked -> nativeAd.clicked());
        }
    }

    public void onDestroyView() {
        impressionView = null;
    }
}
