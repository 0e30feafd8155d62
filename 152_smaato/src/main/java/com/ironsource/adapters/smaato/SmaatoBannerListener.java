/*
 * Relays Smaato BannerView events for one placement to the BannerSmashListener passed to
 * loadBannerForBidding. It holds the adapter only weakly and uses it only on load, to get layout
 * params sized to the loaded ad; the other events need only the listener. Load failures are split
 * into no-fill and general errors, and TTL expiry is only logged.
 */
package com.ironsource.adapters.smaato;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import java.lang.ref.WeakReference;

public class SmaatoBannerListener implements BannerView.EventListener {

    /**
     * Weak so a pending banner callback does not keep the adapter reachable; onAdLoaded drops the
     * event if the adapter has been collected.
     */
    WeakReference<SmaatoAdapter> mAdapter;
    BannerSmashListener mListener;
    String mPlacement;

    public SmaatoBannerListener(SmaatoAdapter adapter, BannerSmashListener listener, String placement) {
        mAdapter = new WeakReference<>(adapter);
        mListener = listener;
        mPlacement = placement;
    }

    @Override
    public void onAdLoaded(@NonNull BannerView bannerView) {
        IronLog.ADAPTER_CALLBACK.verbose("mPlacement = " + mPlacement);
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        if (mAdapter == null || mAdapter.get() == null) {
            IronLog.INTERNAL.verbose("adapter is null");
            return;
        }

        // The params follow the size the view actually loaded, so MEDIUM_RECTANGLE_300x250 yields
        // 300 by 250 dp converted to pixels.
        mListener.onBannerAdLoaded(bannerView, mAdapter.get().getBannerLayoutParams(bannerView.getBannerAdSize()));
    }

    @Override
    public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
        IronLog.ADAPTER_CALLBACK.verbose("mPlacement = " + mPlacement);
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // 606 is the banner no-fill error code
        IronSourceError ironSourceErrorObject = bannerError == BannerError.NO_AD_AVAILABLE
                ? new IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, bannerError.toString())
                : ErrorBuilder.buildLoadFailedError(bannerError.toString());

        mListener.onBannerAdLoadFailed(ironSourceErrorObject);
    }

    @Override
    public void onAdImpression(@NonNull BannerView bannerView) {
        IronLog.ADAPTER_CALLBACK.verbose("mPlacement = " + mPlacement);
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        mListener.onBannerAdShown();
    }

    @Override
    public void onAdClicked(@NonNull BannerView bannerView) {
        IronLog.ADAPTER_CALLBACK.verbose("mPlacement = " + mPlacement);
        if (mListener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        mListener.onBannerAdClicked();
    }

    @Override
    public void onAdTTLExpired(@NonNull BannerView bannerView) {
        // Expiry is only logged and nothing reaches the mediation listener.
        IronLog.ADAPTER_CALLBACK.verbose("mPlacement = " + mPlacement);
    }
}
