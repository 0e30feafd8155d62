/*
 * Connects the mediation rewarded-video ad unit to a Geniee reward video. loadAd checks the zone
 * id on the calling thread. It then posts creation, start, load request and listener setup to the
 * activity's UI thread, where the new ad is stored in the single instance field. The Geniee
 * listener maps ad receipt to load success, playback start to opened and started, the reward to
 * rewarded, close to ended and closed, and load errors to an internal failure. showAd and
 * isAdAvailable read the same field, so they see only the ad stored by the latest runnable that
 * has run.
 */
package com.ironsource.adapters.custom.geniee;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import jp.co.geniee.gnadsdk.rewardvideo.GNSRewardVideoAd;
import jp.co.geniee.gnadsdk.rewardvideo.GNSRewardVideoAdListener;
import jp.co.geniee.gnadsdk.rewardvideo.GNSVideoRewardData;
import jp.co.geniee.gnadsdk.rewardvideo.GNSVideoRewardException;

public class GenieeCustomRewardedVideo extends BaseRewardedVideo {
    private final String TAG = "GenieeCustomRewarded";
    /**
     * Written only on the UI thread inside the runnable posted by loadAd, but read by showAd and
     * isAdAvailable on whatever thread calls them.
     */
    private GNSRewardVideoAd mRewardVideoAd;

    public GenieeCustomRewardedVideo(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull final Activity activity, @NonNull final RewardedVideoAdListener rewardedVideoAdListener) {
        // A null or empty zone id fails at once with an internal error and code 1002, and nothing
        // is posted to the UI thread.
        if (TextUtils.isEmpty(adData.getString(GenieeCustomAdapter.KEY_ZONE_ID))) {
            rewardedVideoAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "Could not find the required params in GenieeCustomRewardedVideo ad data.");
            return;
        }

        // Declared final so the posted runnable can still use it after loadAd has returned.
        final String zoneID = adData.getString(GenieeCustomAdapter.KEY_ZONE_ID);

        // Creation, start and load run on the UI thread. Until this runnable has run, mRewardVideoAd is
        // null or still the previous ad.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Create a reward video ad instance
                mRewardVideoAd = new GNSRewardVideoAd(zoneID, activity);
                mRewardVideoAd.onStart();
                // get ad
                mRewardVideoAd.loadRequest(false);
                // Set event listener
                mRewardVideoAd.setRewardVideoAdListener(new GNSRewardVideoAdListener() {
                    @Override
                    public void rewardVideoAdDidReceiveAd() {
                        Log.i(TAG, "Video ad load success");
                        // Success is reported only when Geniee delivers an ad, which may be well
                        // after the runnable has finished.
                        rewardedVideoAdListener.onAdLoadSuccess();
                    }

                    @Override
                    public void rewardVideoAdDidStartPlaying(GNSVideoRewardData data) {
                        // Video Ad started
                        Log.i(TAG, "Video ad playback start(" + data.adName + ")");

                        // Opened and started are both sent when playback begins, so the mediation
                        // layer treats the start of the video as the opening of the ad.
                        rewardedVideoAdListener.onAdOpened();
                        rewardedVideoAdListener.onAdStarted();
                    }

                    @Override
                    public void didRewardUserWithReward(GNSVideoRewardData data) {
                        // Rewards
                        Log.i(TAG, "Give users a reward(" + data.adName + " " + data.amount + data.type + ")");
                        // The reward's amount and type are only logged. The mediation listener is
                        // told only that a reward was earned.
                        rewardedVideoAdListener.onAdRewarded();
                    }

                    @Override
                    public void rewardVideoAdDidClose(GNSVideoRewardData data) {
                        // Video ad closed
                        Log.i(TAG, "Video ad has been closed(" + data.adName + ")");

                        // Ended comes before closed, the same order the interstitial uses when it
                        // closes.
                        rewardedVideoAdListener.onAdEnded();
                        rewardedVideoAdListener.onAdClosed();
                    }

                    @Override
                    public void didFailToLoadWithError(GNSVideoRewardException exception) {
                        // Failed to receive video ads
                        Log.i(TAG,
                                "Video ad load failed.(" + exception.getAdnetworkName() + " Code:" + exception.getCode() + " " + exception
                                        .getMessage());
                        // Unlike the interstitial, this reports load errors as internal with code
                        // 1002 and the exception's localized message, not as no fill.
                        rewardedVideoAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, exception.getLocalizedMessage());
                    }
                });
            }
        });
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull RewardedVideoAdListener rewardedVideoAdListener) {
        // Check for a video ad
        if (mRewardVideoAd != null && mRewardVideoAd.canShow()) {
            // video ad display
            mRewardVideoAd.show();
        } else {
            // A show that runs before the runnable has stored an ad, or while Geniee says the ad
            // cannot show, ends here with code 1002.
            rewardedVideoAdListener.onAdShowFailed(1002, "GenieeCustomRewardedVideo ad is not ready to show.");
        }
    }

    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        // Uses the same condition as showAd, so true means a show at that moment would reach
        // Geniee instead of failing.
        return mRewardVideoAd != null && mRewardVideoAd.canShow();
    }
}
