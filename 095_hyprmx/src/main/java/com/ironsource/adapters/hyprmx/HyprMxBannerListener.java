package com.ironsource.adapters.hyprmx;

import androidx.annotation.NonNull;

import com.hyprmx.android.sdk.banner.HyprMXBannerListener;
import com.hyprmx.android.sdk.banner.HyprMXBannerView;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;

/**
 * Relays HyprMX banner callbacks for one property id to the mediation BannerSmashListener. Load
 * results are not reported here: the adapter hears them through HyprMXLoadAdListener.
 */
public class HyprMxBannerListener implements HyprMXBannerListener {
    private String mPropertyId;
    private BannerSmashListener mListener;

    HyprMxBannerListener(BannerSmashListener listener,
                         String propertyId) {

        mListener = listener;
        mPropertyId = propertyId;
    }

    @Override
    public void onAdClicked(@NonNull HyprMXBannerView hyprMXBannerView) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);

        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        mListener.onBannerAdClicked();
    }

    @Override
    public void onAdLeftApplication(@NonNull HyprMXBannerView hyprMXBannerView) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);

        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        mListener.onBannerAdLeftApplication();
    }

    @Override
    public void onAdOpened(@NonNull HyprMXBannerView hyprMXBannerView) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);

        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // HyprMX's opened and closed events are reported as screen presented and dismissed.
        mListener.onBannerAdScreenPresented();
    }

    @Override
    public void onAdClosed(@NonNull HyprMXBannerView hyprMXBannerView) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);

        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        mListener.onBannerAdScreenDismissed();
    }
}
