// Stand-in for the Pangle SDK's native ad (an ad service, not rebuilt): loads on the main looper once the
// SDK is initialized, for a non-empty slot id; once registered with the app's views it reports showed
// when they are on screen, and clicked when a registered view is tapped.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.List;

public class PAGNativeAd extends PangleAd {
    private final PAGNativeAdData nativeAdData;

    private PAGNativeAd(String slotId) {
        super(slotId);
        nativeAdData = new PAGNativeAdData(PAGSdk.getContext(), slotId);
    }

    public static void loadAd(String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        MAIN.post(() -> {
            int error = loadError(slotId);
            if (error != 0) {
                listener.onError(error, loadErrorMessage(error));
            } else {
                listener.onAdLoaded(new PAGNativeAd(slotId));
            }
        });
    }

    public PAGNativeAdData getNativeAdData() {
        return nativeAdData;
    }

    public void registerViewForInteraction(ViewGroup container, List<? extends View> clickViews, List<? extends View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        View.OnClickListener click = view -> listener.onAdClicked();
        for (View view : clickViews) {
            view.setOnClickListener(click);
        }
        for (View view : creativeViews) {
            view.setOnClickListener(click);
        }
        if (container.isAttachedToWindow()) {
            MAIN.post(listener::onAdShowed);
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                container.removeOnAttachStateChangeListener(this);
                listener.onAdShowed();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }
}
