package com.ironsource.adapters.custom.pubmaticopenwrap;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.core.POBReward;
import com.pubmatic.sdk.rewardedad.POBRewardedAd;

import java.util.Locale;

public class PubMaticOpenWrapCustomRewardedVideo extends BaseRewardedVideo {

    //region member variables
    // Instance of POBRewardedAd to load & show ad.
    public POBRewardedAd rewardedAd;
    // Instance of POBRewardedAdListener to inform when ad loading, re-loading, any error occurs due to ad loading & when ad is closed.
    public POBRewardedAd.POBRewardedAdListener rewardedAdListener;
    // Instance of RewardedVideoAdListener to inform when ad has been loaded, failed to load, when it starts playing and has finished playing.
    // When a reward is received, RewardedVideoAdListener gets onAdEnded & onAdRewarded callbacks.
    // onAdRewarded and onAdEnded for notifying the SDK that the video ad reached completion state.
    // onAdClosed for notifying the SDK that the ad has been closed by the user.
    public RewardedVideoAdListener adListener;
    //endregion

    //region constructors
    /**
     * Constructor in charge of call to super()
     *
     * @param providerSettings provides information about network
     */
    public PubMaticOpenWrapCustomRewardedVideo(NetworkSettings providerSettings) {
        super(providerSettings);
    }
    //endregion

    //region Override methods
    public static void notifyLoadFailed(PubMaticOpenWrapCustomRewardedVideo video, int errorCode, String errorMsg) {
        // If a listener exists let the mediation know that the ad isn't available.
        if (video.adListener != null) {
            // POB error codes are translated into the mediation's code and error type. The
            // original message is passed through unchanged.
            int adapterErrorCode = PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(errorCode);
            AdapterErrorType adapterErrorType = PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(errorCode);
            video.adListener.onAdLoadFailed(adapterErrorType, adapterErrorCode, errorMsg);
        }
    }

    /**
     * Called when should attempt to load an ad.
     * Instantiate a new {@link RewardedAdListener} and {@link POBRewardedAd}
     * once an ad is being loaded through {@link POBRewardedAd#loadAd()}. The {@link RewardedAdListener} handles error conditions and ad interactions.
     *
     * @param adData     response data Containing the publisher id, profile id and adUnit id.
     * @param activity   current activity for creating {@link POBRewardedAd}
     * @param adListener Rewarded video ad listener
     */
    @Override
    public void loadAd(final AdData adData, final Activity activity, final RewardedVideoAdListener adListener) {
        // The listener is stored before the hop to the main thread so that both the failure paths
        // in the runnable and the RewardedAdListener callbacks can reach it.
        this.adListener = adListener;

        // Loading ad from OpenWrap SDK should always happen in the main thread,
        // this method might get called from a different thread hence needs to switch the execution to main thread.
        POBUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strPublisherId = adData.getString("publisher_id");
                    // Integer.parseInt throws on a missing or non-numeric profile_id. The catch
                    // below reports that as a load failure, so no exception leaves the runnable.
                    int profileId = Integer.parseInt(adData.getString("profile_id"));
                    String adUnitId = adData.getString("adunit_id");
                    // Create POBRewardedAd using POBRewardedAd.getRewardedAd() static method.
                    rewardedAd = POBRewardedAd.getRewardedAd(activity, strPublisherId, profileId, adUnitId);
                    // A null result means the SDK rejected the parameters, which is reported as
                    // code 1001 and not thrown.
                    if (rewardedAd != null) {
                        rewardedAdListener = new RewardedAdListener();
                        rewardedAd.setListener(rewardedAdListener);
                        rewardedAd.loadAd();
                    } else {
                        String strErrorMessage = String.format(Locale.getDefault(),
                                "One or more invalid mandatory parameters, Publisher id = %s,Profile id = %d, Ad Unit ID = %s",
                                strPublisherId, profileId, adUnitId);
                        // The 1001 code goes through the same POB-to-adapter mapping as SDK errors
                        // inside notifyLoadFailed.
                        notifyLoadFailed(PubMaticOpenWrapCustomRewardedVideo.this, 1001, strErrorMessage);
                    }
                } catch (Exception e) {
                    notifyLoadFailed(PubMaticOpenWrapCustomRewardedVideo.this, 1001,
                            "Exception occurred due to missing mandatory parameters. Exception: " + e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void showAd(AdData adData, final RewardedVideoAdListener adListener) {
        this.adListener = adListener;

        // Showing ad from OpenWrap SDK should always happen in the main thread,
        // this method might get called from a different thread hence needs to switch the execution to main thread.
        POBUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.show();
                } else {
                    // This uses the captured parameter, not the field, so the failure is still
                    // reported if releaseMemory clears the field before the runnable runs.
                    adListener.onAdShowFailed(2002, "Failed to show Rewarded ad as it is not ready.");
                }
            }
        });
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        if (rewardedAd != null) {
            // This is false until loadAd has created an ad, after releaseMemory, and while the ad
            // is not ready.
            return rewardedAd.isReady();
        }
        return false;
    }

    @Override
    public void releaseMemory() {
        if (rewardedAd != null) {
            // The ad is destroyed before the reference is dropped, and both listeners are cleared
            // afterwards. Any late SDK callback then finds adListener null and is ignored.
            rewardedAd.destroy();
            rewardedAd = null;
        }
        rewardedAdListener = null;
        adListener = null;
        // The base class is released last, after this adapter has let go of its own objects.
        super.releaseMemory();
    }
    //endregion

    //region Ad Listeners

    public class RewardedAdListener extends POBRewardedAd.POBRewardedAdListener {

        @Override
        public void onAdReceived(POBRewardedAd rewardedAd) {
            // called when an ad is received from server successfully.
            if (adListener != null) {
                adListener.onAdLoadSuccess();
            }
        }

        @Override
        public void onAdFailedToLoad(POBRewardedAd rewardedAd, POBError error) {
            // Called when an ad failed to load.
            if (adListener != null) {
                notifyLoadFailed(PubMaticOpenWrapCustomRewardedVideo.this, error.getErrorCode(), error.getErrorMessage());
            }
        }

        @Override
        public void onAdFailedToShow(POBRewardedAd rewardedAd, POBError error) {
            // Called when an ad failed to show.
            if (adListener != null) {
                // Only the code is mapped here, because onAdShowFailed takes no error type.
                int errorCode = PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(error.getErrorCode());
                adListener.onAdShowFailed(errorCode, error.getErrorMessage());
            }
        }

        /**
         * Impressions are not forwarded to the mediation listener.
         */
        @Override
        public void onAdImpression(POBRewardedAd rewardedAd) {
            // Called when ad is received an impression.
            // No callback.
        }

        @Override
        public void onAdOpened(POBRewardedAd rewardedAd) {
            // Called when ad is opened.
            if (adListener != null) {
                // The mediation receives both opened and started when the ad opens.
                adListener.onAdOpened();
                adListener.onAdStarted();
            }
        }

        @Override
        public void onAdClicked(POBRewardedAd rewardedAd) {
            // Called when ad is received a click interaction.
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdExpired(POBRewardedAd rewardedAd) {
            // Called when ad is expired.
            if (adListener != null) {
                // An expired ad is reported as a show failure with the raw code 1001, without
                // mapping.
                adListener.onAdShowFailed(1001, "Ad is expired");
            }
        }

        @Override
        public void onAdClosed(POBRewardedAd rewardedAd) {
            // Called when ad is closed.
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onReceiveReward(POBRewardedAd rewardedAd, POBReward reward) {
            // Called when a reward should be granted to the user.
            if (adListener != null) {
                // onAdEnded comes before onAdRewarded, so the mediation sees completion before the
                // reward.
                adListener.onAdEnded();
                adListener.onAdRewarded();
            }
        }
    }
    //endregion
}
