/*
 * Bridges the HyprMX show and expiry callbacks for one interstitial property id to the mediation
 * SDK's interstitial listener, logging each event with that id. An impression reports both opened
 * and show-succeeded, while a display error or a close first asks the adapter to dispose the ad
 * for the property id and then reports the failure or close. Start and expiry events are only
 * logged.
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
     * Held weakly so this listener does not keep the adapter alive; get() can return null once the
     * adapter has been collected.
     */
    private WeakReference<HyprMXAdapter> mAdapter;
    private InterstitialSmashListener mListener;
    private String                      mPropertyId;

    HyprMxInterstitialListener(HyprMXAdapter adapter, InterstitialSmashListener listener, String propertyId) {
        mAdapter = new WeakReference<HyprMXAdapter>(adapter);
        mListener = listener;
        mPropertyId = propertyId;
    }
    
    @Override
    public void onAdImpression(@NonNull Placement placement) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);
        // With no listener, every callback here only writes a log line.
        if (mListener != null) {
            // Opened is reported before show-succeeded, in that order, on each impression.
            mListener.onInterstitialAdOpened();
            mListener.onInterstitialAdShowSucceeded();
        } else {
            IronLog.INTERNAL.verbose("listener is null");
        }
    }

    @Override
    public void onAdDisplayError(@NonNull Placement placement, @NonNull HyprMXErrors hyprMXErrors) {
        IronLog.ADAPTER_CALLBACK.error("propertyId = " + mPropertyId + ", error = " + hyprMXErrors);
        if (mListener != null) {
            // Read once into a local so the null check, the dispose call and the provider name all
            // use the same instance.
            HyprMXAdapter adapter = mAdapter.get();
            if (adapter != null) {
                adapter.disposeInterstitialAd(mPropertyId);
            }
            // The error code is the ordinal of the HyprMX error enum; with no adapter the provider
            // name is empty, giving a message such as " onAdDisplayError " followed by the
            // placement.
            mListener.onInterstitialAdShowFailed(new IronSourceError(hyprMXErrors.ordinal(),(adapter != null ? adapter.getProviderName() : "") + " onAdDisplayError " + placement));
        } else {   
            IronLog.INTERNAL.verbose("listener is null");
        }
    }

    @Override
    public void onAdStarted(@NonNull Placement placement) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);
    }

    @Override
    public void onAdClosed(@NonNull Placement placement, boolean finished) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);
        if (mListener != null) {
            mAdapter.get().disposeInterstitialAd(mPropertyId);
            mListener.onInterstitialAdClosed();
        } else {
            IronLog.INTERNAL.verbose("listener is null");
        }
    }

    @Override
    public void onAdExpired(@NonNull Placement placement) {
        // Expiry produces no listener callback for interstitials, unlike the rewarded listener.
        IronLog.ADAPTER_CALLBACK.error("propertyId = " + mPropertyId);
    }


}
