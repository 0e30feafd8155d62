/*
 * Forwards HyprMX rewarded show and expiry callbacks for one placement to a
 * RewardedVideoSmashListener, logging the property id on each. Impression maps to opened then
 * started, reward to rewarded, close to closed, display error to show-failed, and expiry to
 * load-failed. Start is only logged. Each forwarding callback returns early when no listener was
 * given. Display error and expiry also need the weakly held adapter to still resolve; otherwise
 * they only log.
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

public class HyprMxRewardedVideoListener
        implements HyprMXRewardedShowListener, HyprMXPlacementExpiryListener {

    private RewardedVideoSmashListener mListener;
    /**
     * Weak so the adapter can be collected while this listener is still registered; callbacks must
     * handle get() returning null.
     */
    private WeakReference<HyprMXAdapter> mAdapter;
    private String mPropertyId;


    HyprMxRewardedVideoListener(HyprMXAdapter adapter, RewardedVideoSmashListener listener, String propertyId) {
        mAdapter = new WeakReference<>(adapter);
        mListener = listener;
        mPropertyId = propertyId;
    }

    /********************* Delegate Methods *********************/

    @Override
    public void onAdStarted(@NonNull Placement placement) {
        IronLog.ADAPTER_CALLBACK.verbose(("propertyId = " + mPropertyId));
    }

    @Override
    public void onAdImpression(@NonNull Placement placement) {
        IronLog.ADAPTER_CALLBACK.verbose(("propertyId = " + mPropertyId));
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        mListener.onRewardedVideoAdOpened();
        // One impression yields two events, opened before started; HyprMX's own onAdStarted sends
        // nothing.
        mListener.onRewardedVideoAdStarted();
    }

    @Override
    public void onAdRewarded(@NonNull Placement placement, @NonNull String rewardName, int rewardValue) {
        IronLog.ADAPTER_CALLBACK.verbose(("propertyId = " + mPropertyId));
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        // rewardName and rewardValue are not passed on; only the fact that a reward was earned is
        // reported.
        mListener.onRewardedVideoAdRewarded();
    }

    @Override
    public void onAdClosed(@NonNull Placement placement, boolean finished) {
        IronLog.ADAPTER_CALLBACK.verbose(("propertyId = " + mPropertyId));
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        // The finished flag is ignored, so closed is sent whether or not playback completed;
        // rewards are signalled only through onAdRewarded.
        mListener.onRewardedVideoAdClosed();
    }

    @Override
    public void onAdDisplayError(@NonNull Placement placement, @NonNull HyprMXErrors hyprMXErrors) {
        IronLog.ADAPTER_CALLBACK.error(("propertyId = " + mPropertyId + ", error = " + hyprMXErrors));
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        if (mAdapter != null && mAdapter.get() != null) {
            // The code is the ordinal of the HyprMX error constant, and the adapter supplies the
            // provider name in the message.
            mListener.onRewardedVideoAdShowFailed(new IronSourceError(hyprMXErrors.ordinal(), mAdapter.get().getProviderName() + " onAdDisplayError " + placement));
        } else {
            IronLog.INTERNAL.verbose("adapter is null");
        }
    }

    @Override
    public void onAdExpired(@NonNull Placement placement) {
        IronLog.ADAPTER_CALLBACK.error(("propertyId = " + mPropertyId));
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        if (mAdapter != null && mAdapter.get() != null) {
           // Expiry is reported as a load failure with the fixed code 1057 rather than as a show
           // failure. It is sent only while the adapter reference still resolves, even though the
           // message uses only fixed text.
           mListener.onRewardedVideoLoadFailed(new IronSourceError(1057, "ads are expired"));
        } else {
            IronLog.INTERNAL.verbose("adapter is null");
        }
    }
}
