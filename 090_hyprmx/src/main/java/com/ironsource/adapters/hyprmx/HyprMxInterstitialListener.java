/*
 * Translates HyprMX show and expiry callbacks for one interstitial placement into the mediation
 * layer's interstitial events, and tags every log line with the property id. An impression
 * produces an opened event followed by a show-succeeded event. A display error becomes a show
 * failure, and a close becomes a closed event. Start and expiry are only logged. The adapter is
 * held weakly and is read only to prefix error messages with its provider name.
 */
package com.ironsource.adapters.hyprmx;

import androidx.annotation.NonNull;

import com.hyprmx.android.sdk.core.HyprMXErrors;
import com.hyprmx.android.sdk.placement.HyprMXPlacementExpiryListener;
import com.hyprmx.android.sdk.placement.HyprMXShowListener;
import com.hyprmx.android.sdk.placement.Placement;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;

import java.lang.ref.WeakReference;

public class HyprMxInterstitialListener implements HyprMXShowListener, HyprMXPlacementExpiryListener {

    /**
     * Weak, so this listener does not keep the adapter alive; the reference may read null by the
     * time an error arrives.
     */
    private WeakReference<HyprMXAdapter> mAdapter;
    private InterstitialSmashListener mListener;
    private String mPropertyId;

    HyprMxInterstitialListener(HyprMXAdapter adapter , InterstitialSmashListener listener, String propertyId) {
        mAdapter = new WeakReference<>(adapter);
        mListener = listener;
        mPropertyId = propertyId;
    }

    @Override
    public void onAdImpression(@NonNull Placement placement) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);
        // When no mediation listener was supplied, each forwarding callback logs and returns, so
        // events are dropped instead of throwing.
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // Opened is sent before show-succeeded, and both are sent on the impression rather than on
        // start.
        mListener.onInterstitialAdOpened();
        mListener.onInterstitialAdShowSucceeded();
    }

    @Override
    public void onAdDisplayError(@NonNull Placement placement, @NonNull HyprMXErrors hyprMXErrors) {
        IronLog.ADAPTER_CALLBACK.error("propertyId = " + mPropertyId + ", error = " + hyprMXErrors);
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        HyprMXAdapter adapter = mAdapter.get();
        // If the adapter has been collected, the prefix is empty and the message begins directly
        // with "onAdDisplayError".
        String providerPrefix = adapter != null ? adapter.getProviderName() + " " : "";
        // The HyprMX error enum's ordinal serves as the error code, and the placement is appended
        // through its string form.
        mListener.onInterstitialAdShowFailed(new IronSourceError(hyprMXErrors.ordinal(),providerPrefix + "onAdDisplayError " + placement));
    }

    @Override
    public void onAdStarted(@NonNull Placement placement) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);
    }

    @Override
    public void onAdClosed(@NonNull Placement placement, boolean finished) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        mListener.onInterstitialAdClosed();
    }

    @Override
    public void onAdExpired(@NonNull Placement placement) {
        // Expiry is only logged here; no event reaches the mediation listener.
        IronLog.ADAPTER_CALLBACK.error("propertyId = " + mPropertyId);
    }
}
