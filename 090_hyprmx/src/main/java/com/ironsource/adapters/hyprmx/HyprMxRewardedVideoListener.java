/*
 * Relays HyprMX rewarded show and expiry callbacks for one placement to the mediation layer's
 * rewarded-video listener, and logs each one with the property id. An impression produces opened
 * then started. A reward produces a rewarded event, and a close produces closed. Display errors
 * and expiry are forwarded only while the weakly held adapter is still reachable; otherwise they
 * are logged and dropped. Start is only logged, because the started event is sent on impression.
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
     * Weakly held, and the error and expiry paths check it before forwarding, so a collected
     * adapter silences those two events.
     */
    private WeakReference<HyprMXAdapter> mAdapter;
    private RewardedVideoSmashListener mListener;
    private String mPropertyId;

    HyprMxRewardedVideoListener(HyprMXAdapter adapter, RewardedVideoSmashListener listener, String propertyId) {
        mAdapter = new WeakReference<>(adapter);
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
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        mListener.onRewardedVideoAdOpened();
        // The started event is sent here on impression, not in onAdStarted, which only logs.
        mListener.onRewardedVideoAdStarted();
    }

    @Override
    public void onAdRewarded(@NonNull Placement placement, @NonNull String rewardName, int rewardValue) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // rewardName and rewardValue are not passed on, so the mediation layer learns only that a
        // reward happened.
        mListener.onRewardedVideoAdRewarded();
    }

    @Override
    public void onAdClosed(@NonNull Placement placement, boolean finished) {
        IronLog.ADAPTER_CALLBACK.verbose("propertyId = " + mPropertyId);
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // The finished flag is ignored, so a close is reported the same way whether or not the ad
        // played to the end.
        mListener.onRewardedVideoAdClosed();
    }

    @Override
    public void onAdDisplayError(@NonNull Placement placement, @NonNull HyprMXErrors hyprMXErrors) {
        IronLog.ADAPTER_CALLBACK.error("propertyId = " + mPropertyId + ", error = " + hyprMXErrors);
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        // Unlike the interstitial listener, a missing adapter here means no failure event at all
        // rather than a message without the provider prefix.
        if (mAdapter != null && mAdapter.get() != null) {
            // The code is the HyprMX error's ordinal, and the message joins the provider name,
            // "onAdDisplayError" and the placement.
            mListener.onRewardedVideoAdShowFailed(new IronSourceError(hyprMXErrors.ordinal(),mAdapter.get().getProviderName() + " onAdDisplayError " + placement));
        } else {
            IronLog.INTERNAL.verbose("adapter is null");
        }
    }

    @Override
    public void onAdExpired(@NonNull Placement placement) {
        IronLog.ADAPTER_CALLBACK.error("propertyId = " + mPropertyId);
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        // Expiry needs both a listener and a live adapter to be reported; if either is missing,
        // only a log line is written.
        if (mAdapter != null && mAdapter.get() != null) {
            // expired ads are reported as a load failure
            mListener.onRewardedVideoLoadFailed(new IronSourceError(1057,"ads are expired"));
        } else {
            IronLog.INTERNAL.verbose("adapter is null");
        }
    }
}
