/*
 * Bridges HyprMX show and expiry callbacks for one interstitial placement to the mediation layer's
 * InterstitialSmashListener. Each callback first logs the property id. If a listener was supplied,
 * impression becomes opened then show-succeeded, close becomes closed, and display error becomes
 * show-failed. The adapter is held weakly and read only to build the provider name for the failure
 * message; if it has been collected, the failure is logged instead of forwarded. Start and expiry
 * are only logged.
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

public class HyprMxInterstitialListener
        implements HyprMXShowListener, HyprMXPlacementExpiryListener {

    /**
     * Held weakly so this listener does not keep the adapter alive; get() may return null in any
     * callback.
     */
    private WeakReference<HyprMXAdapter> mAdapter;
    private InterstitialSmashListener mListener;
    private String mPropertyId;

    HyprMxInterstitialListener(HyprMXAdapter adapter, InterstitialSmashListener listener, String propertyId) {
        mAdapter = new WeakReference<>(adapter);
        mListener = listener;
        mPropertyId = propertyId;
    }

    /********************* Delegate Methods *********************/

    @Override
    public void onAdImpression(@NonNull Placement placement) {
        IronLog.ADAPTER_CALLBACK.verbose(("propertyId = " + mPropertyId));
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        // Both events come from the single impression callback, in this order: opened first, then
        // show-succeeded.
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
        HyprMXAdapter adapter = mAdapter != null ? mAdapter.get() : null;
        if (adapter != null) {
            // The error code is the enum constant's ordinal, so its value follows the declaration
            // order of HyprMXErrors. The message joins the provider name with the placement's
            // string form.
            mListener.onInterstitialAdShowFailed(new IronSourceError(hyprMXErrors.ordinal(), adapter.getProviderName() + " onAdDisplayError " + placement));
        } else {
            IronLog.INTERNAL.verbose("adapter is null");
        }
    }

    @Override
    public void onAdStarted(@NonNull Placement placement) {
        // Only logged; the opened event is sent from onAdImpression instead.
        IronLog.ADAPTER_CALLBACK.verbose(("propertyId = " + mPropertyId));
    }

    @Override
    public void onAdClosed(@NonNull Placement placement, boolean finished) {
        IronLog.ADAPTER_CALLBACK.verbose(("propertyId = " + mPropertyId));
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        // The finished flag is not forwarded, so every close reports the same event.
        mListener.onInterstitialAdClosed();
    }

    @Override
    public void onAdExpired(@NonNull Placement placement) {
        /* we don't use this value in the adapter */
        IronLog.ADAPTER_CALLBACK.error(("propertyId = " + mPropertyId));
    }
}
