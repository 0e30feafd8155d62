// Stand-in for the Unity Ads SDK's banner (an ad service, not rebuilt): a view of the requested size that
// loads on the main looper once the SDK is initialized, for a non-empty placement id.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;

public class BannerView extends FrameLayout {
    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;
    private boolean destroyed;

    public interface IListener {
        void onBannerLoaded(BannerView banner);

        void onBannerClick(BannerView banner);

        void onBannerFailedToLoad(BannerView banner, BannerErrorInfo error);

        void onBannerLeftApplication(BannerView banner);

        /** The loaded banner is on screen. */
        default void onBannerShown(BannerView banner) {
        }
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (listener != null && getLayoutParams() != null) {
                    listener.onBannerShown(BannerView.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onBannerClick(this);
            }
        });
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (!UnityAds.isInitialized()) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("Unity Ads is not initialized", BannerErrorCode.NATIVE_ERROR));
            } else if (TextUtils.isEmpty(placementId)) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("placementId is empty", BannerErrorCode.NATIVE_ERROR));
            } else {
                float density = getResources().getDisplayMetrics().density;
                // Only the size is set in this stub and no ad content is added, whereas Unity Ads
                // renders the ad in the view.
                setLayoutParams(new ViewGroup.LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
                listener.onBannerLoaded(this);
            }
        });
    }

    public void load(UnityAdsLoadOptions options) {
        // The options are ignored in this stub, whereas Unity Ads applies them to the banner load.
        load();
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
