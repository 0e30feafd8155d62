// Stand-in for the Pangle SDK's banner ad (an ad service, not rebuilt): loads on the main looper once the
// SDK is initialized, for a non-empty slot id, as a view of the requested size; it reports showed when
// the view is attached to a window and clicked when tapped.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGBannerAd extends PangleAd {
    private final FrameLayout bannerView;
    private PAGBannerAdInteractionListener interactionListener;

    private PAGBannerAd(String slotId, Context context, PAGBannerSize size) {
        super(slotId);
        float density = context.getResources().getDisplayMetrics().density;
        bannerView = new FrameLayout(context);
        bannerView.setLayoutParams(new ViewGroup.LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (interactionListener != null) {
                    interactionListener.onAdShowed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        bannerView.setOnClickListener(view -> {
            if (interactionListener != null) {
                interactionListener.onAdClicked();
            }
        });
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        MAIN.post(() -> {
            int error = loadError(slotId);
            if (error != 0) {
                listener.onError(error, loadErrorMessage(error));
            } else {
                listener.onAdLoaded(new PAGBannerAd(slotId, PAGSdk.getContext(), request.getAdSize()));
            }
        });
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        interactionListener = listener;
    }

    public View getBannerView() {
        return bannerView;
    }

    public void destroy() {
        interactionListener = null;
        bannerView.removeAllViews();
    }
}
