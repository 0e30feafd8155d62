/*
 * Forwards HyprMX banner callbacks for one property id to the ironSource banner smash listener.
 * Each callback logs the property id, then stops if the smash listener is null, and otherwise
 * reports the matching mediation event. A load also needs the adapter, held through a weak
 * reference that does not keep it from being garbage-collected. It also needs the banner size the
 * adapter stored for this property id, which must be in the adapter's map before HyprMX reports
 * the load.
 */
package com.ironsource.adapters.hyprmx;

import androidx.annotation.NonNull;

import com.hyprmx.android.sdk.banner.HyprMXBannerListener;
import com.hyprmx.android.sdk.banner.HyprMXBannerView;
import com.hyprmx.android.sdk.core.HyprMXErrors;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.lang.ref.WeakReference;

public class HyprMxBannerListener implements HyprMXBannerListener {
    private String mPropertyId;
    /**
     * If the adapter has been collected, get() returns null and onAdLoaded reports nothing.
     */
    private WeakReference<HyprMXAdapter> mAdapter;
    private BannerSmashListener mListener;

    HyprMxBannerListener(HyprMXAdapter adapter,
                         BannerSmashListener listener,
                         String propertyId) {

        mAdapter = new WeakReference<>(adapter);
        mListener = listener;
        mPropertyId = propertyId;
    }

    @Override
    public void onAdLoaded(@NonNull HyprMXBannerView hyprMXBannerView) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);

        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // Both the reference and its referent are checked; either being null drops the load
        // without a loaded or failed callback.
        if (mAdapter == null || mAdapter.get() == null) {
            IronLog.INTERNAL.verbose("adapter is null");
            return;
        }

        // The size is looked up by property id in the adapter's map. If it is missing, the load is
        // neither reported as loaded nor as failed.
        ISBannerSize size = mAdapter.get().mPropertyIdToBannerSize.get(mPropertyId);
        if (size == null) {
            IronLog.INTERNAL.verbose("banner size is null");
            return;
        }

        // The view is handed over with layout params the adapter builds from the stored size.
        mListener.onBannerAdLoaded(hyprMXBannerView, mAdapter.get().getBannerLayoutParams(size));
    }

    @Override
    public void onAdFailedToLoad(@NonNull HyprMXBannerView hyprMXBannerView, @NonNull HyprMXErrors hyprMXErrors) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId + ", error = " + hyprMXErrors);

        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        IronSourceError ironSourceErrorObject;

        // Only NO_FILL becomes the banner no-fill error code; any other HyprMX error becomes a
        // generic load-failed error, and both carry the error's toString() as the message.
        if (hyprMXErrors == HyprMXErrors.NO_FILL) {
            ironSourceErrorObject = new IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, hyprMXErrors.toString());
        } else {
            ironSourceErrorObject = ErrorBuilder.buildLoadFailedError(hyprMXErrors.toString());
        }

        mListener.onBannerAdLoadFailed(ironSourceErrorObject);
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

        // Leaving the application has a direct counterpart on the smash listener.
        mListener.onBannerAdLeftApplication();
    }

    @Override
    public void onAdOpened(@NonNull HyprMXBannerView hyprMXBannerView) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);

        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // HyprMX's opened event is reported as the banner screen being presented.
        mListener.onBannerAdScreenPresented();
    }

    @Override
    public void onAdClosed(@NonNull HyprMXBannerView hyprMXBannerView) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);

        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // HyprMX's closed event is reported as the banner screen being dismissed, pairing with
        // onAdOpened.
        mListener.onBannerAdScreenDismissed();
    }
}
