/*
 * Translates the HyprMX rewarded show and expiry callbacks for one property id into calls on the
 * mediation SDK's rewarded-video listener. An impression reports opened then started, and a reward
 * reports rewarded. A close or a display error disposes the ad through the weakly held adapter
 * before notifying the listener. Expiry is reported as a load failure. Display error and expiry
 * are forwarded only while the adapter is still reachable, and a null listener reduces every
 * callback to logging.
 */
package com.ironsource.adapters.hyprmx;

import androidx.annotation.NonNull;

import com.hyprmx.android.sdk.core.HyprMXErrors;
import com.hyprmx.android.sdk.placement.HyprMXPlacementExpiryListener;
import com.hyprmx.android.sdk.placement.HyprMXRewardedShowListener;
import com.hyprmx.android.sdk.placement.Placement;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

import java.lang.ref.WeakReference;

public class HyprMxRewardedVideoListener implements HyprMXRewardedShowListener, HyprMXPlacementExpiryListener {
    /**
     * Weak so this listener does not keep the adapter alive; get() returns null after the adapter
     * is collected, which the error and expiry paths check.
     */
    private WeakReference<HyprMXAdapter> mAdapter;
    private RewardedVideoSmashListener mListener;
    private String mPropertyId;

    HyprMxRewardedVideoListener(HyprMXAdapter adapter, RewardedVideoSmashListener listener, String propertyId) {
        mAdapter = new WeakReference<HyprMXAdapter>(adapter);
        mListener = listener;
        mPropertyId = propertyId;
    }

    @Override
    public void onAdStarted(@NonNull Placement placement) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);
    }

    @Override
    public void onAdImpression(@NonNull Placement placement) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);
        if (mListener != null) {
            // Opened is sent before started on every impression.
            mListener.onRewardedVideoAdOpened();
            mListener.onRewardedVideoAdStarted();
        } else {
            IronLog.INTERNAL.verbose("listener is null");
        }
    }

    @Override
    public void onAdRewarded(@NonNull Placement placement, @NonNull String currencyType, int currencyAmount) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);
        if (mListener != null) {
            // The currency type and amount from HyprMX are not passed on; the listener only learns
            // that a reward happened.
            mListener.onRewardedVideoAdRewarded();
        } else {
            IronLog.INTERNAL.verbose("listener is null");
        }
    }

    @Override
    public void onAdClosed(@NonNull Placement placement, boolean finished) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);
        if (mListener != null) {
            // Disposal happens before the closed callback, so the property's ad is released before
            // the listener reacts to the close.
            mAdapter.get().disposeRewardedVideoAd(mPropertyId);
            mListener.onRewardedVideoAdClosed();
        } else {
            IronLog.INTERNAL.verbose("listener is null");
        }
    }

    @Override
    public void onAdDisplayError(@NonNull Placement placement, @NonNull HyprMXErrors hyprMXErrors) {
        IronLog.ADAPTER_CALLBACK.error("propertyId = " + mPropertyId + ", error = " + hyprMXErrors);
        if (mListener != null) {
            // If the adapter is gone, no show-failed callback is sent at all, only a log line,
            // whereas the interstitial listener still reports the failure.
            if(mAdapter != null && mAdapter.get() != null) {
                mAdapter.get().disposeRewardedVideoAd(mPropertyId);
                // The error code is the ordinal of the HyprMX error enum, and the message is the
                // provider name, " onAdDisplayError " and the placement.
                mListener.onRewardedVideoAdShowFailed(new IronSourceError(hyprMXErrors.ordinal(), mAdapter.get().getProviderName() + " onAdDisplayError " + placement));
            } else {
                IronLog.INTERNAL.verbose("adapter is null");
            }
        } else {
            IronLog.INTERNAL.verbose("listener is null");
        }
    }

    @Override
    public void onAdExpired(@NonNull Placement placement) {
        IronLog.ADAPTER_CALLBACK.error("propertyId = " + mPropertyId);
        if (mListener != null) {
            if (mAdapter != null && mAdapter.get() != null) {
                // Expiry is surfaced as a load failure with the fixed code 1057 and the message
                // "ads are expired"; the ad is not disposed on this path.
                mListener.onRewardedVideoLoadFailed(new IronSourceError(1057, "ads are expired"));
            } else {
                IronLog.INTERNAL.verbose("adapter is null");
            }
        } else {
            IronLog.INTERNAL.verbose("listener is null");
        }
    }
}
