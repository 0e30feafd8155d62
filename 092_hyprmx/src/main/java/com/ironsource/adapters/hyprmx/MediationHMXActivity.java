/*
 * Full-screen activity that presents the HyprMX offer prepared by HyprMXAdapter. onCreate gets the
 * adapter instance, finishes at once if there is none, otherwise shows the presentation and
 * reports opened to the active smash. Results return through onActivityResult, which
 * HyprMXHelper.processActivityResult turns into one of the four offer callbacks. Each callback
 * reports to the adapter's active smash, marks all smashes unavailable and finishes the activity.
 */
package com.ironsource.adapters.hyprmx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.api.data.Offer;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

public class MediationHMXActivity extends Activity implements HyprMXHelper.HyprMXListener {

    private final String TAG = this.getClass().getSimpleName();
    private HyprMXAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when startAdapter has never run, in which case nothing can be shown.
        adapter = HyprMXAdapter.getInstance();
        if (adapter == null) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.NATIVE, TAG + ":onCreate():Please initialize HyprMXAdapter first", 3);
            finish();
            return;
        }
        // The presentation is shown with this activity as the host, so its result arrives in
        // onActivityResult below.
        adapter.getMxPresentation().show(this);
        adapter.getActiveSmash().onRewardedVideoAdOpened();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes this activity as the HyprMXListener, so the result is dispatched to the callbacks
        // below.
        HyprMXHelper.processActivityResult(this, requestCode, resultCode, data, this);
    }

    /**
     * Offer completion callback
     * @param offer - offer instance
     */
    @Override
    public void onOfferCompleted(Offer offer) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onOfferCompleted", 1);
        // Any exception from the listener calls is swallowed, so finish still runs afterwards.
        try {
            // Completion is the only outcome that grants a reward, and rewarded is reported before
            // closed.
            adapter.getActiveSmash().onRewardedVideoAdRewarded();
            adapter.getActiveSmash().onRewardedVideoAdClosed();
            // A later loadNextAd response is the only thing that marks smashes available again.
            for (RewardedVideoSmashListener smash : adapter.getAllSmashes()) {
                if(smash != null){
                    smash.onRewardedVideoAvailabilityChanged(false);
                    }
            }
        } catch (Exception exception) {
            // ignored
        }
        finish();
    }
    /**
     * Offer cancellation callback
     * @param offer - offer instance
     */
    @Override
    public void onOfferCancelled(Offer offer) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onOfferCancelled", 1);
        try {
            // Cancellation closes the ad without a reward.
            adapter.getActiveSmash().onRewardedVideoAdClosed();
            for (RewardedVideoSmashListener smash : adapter.getAllSmashes()) {
                if(smash != null){
                smash.onRewardedVideoAvailabilityChanged(false);
                }
            }
        } catch (Exception exception) {
            // ignored
        }
        finish();
    }

    /**
     * Content unavailability callback
     */
    @Override
    public void onNoContentAvailable() {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onNoContentAvailable", 1);
        try {
            // No content closes the ad the same way, without a reward and without a show failure.
            adapter.getActiveSmash().onRewardedVideoAdClosed();
            for (RewardedVideoSmashListener smash : adapter.getAllSmashes()) {
               if(smash != null){
                   smash.onRewardedVideoAvailabilityChanged(false);
               }
            }
        } catch (Exception exception) {
            // ignored
        }
        finish();
    }

    /**
     * User opted out from video
     */
    @Override
    public void onUserOptedOut() {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onUserOptedOut", 1);
        // Like the other outcomes, the active smash hears "closed" and every smash hears "unavailable".
        try {
            adapter.getActiveSmash().onRewardedVideoAdClosed();
            for (RewardedVideoSmashListener smash : adapter.getAllSmashes()) {
                if(smash != null){
                    smash.onRewardedVideoAvailabilityChanged(false);
                }
            }
        } catch (Exception exception) {
            // ignored
        }
        // The activity finishes even when the listener calls threw.
        finish();
    }

}
