package com.ironsource.adapters.facebook;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.CacheFlag;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 ** FacebookAdapter</br>
 **/

public class FacebookAdapter extends LevelPlayBaseAdapter {


    private static final String                CORE_SDK_VERSION               = "4.16.0";
    private static final String                PLACEMENT_ID                   = "placementId";

    /**
     * The SDK starts once per process: the listeners of every init call made while it starts wait
     * here for its result.
     */
    private static Boolean                     sInitResult;
    private static boolean                     sInitStarted;
    private static final List<NetworkInitializationListener> sInitListeners = new ArrayList<>();

    /**
     * Made by the LevelPlay host by class name; the banner and interstitial units get it as their
     * network adapter.
     */
    public FacebookAdapter() {
    }

    @Override
    public String getAdapterVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getNetworkSDKVersion() {
        return CORE_SDK_VERSION;
    }

    /**
     * Like the interstitial init of the older adapter, init needs the placementId of the settings;
     * a missing one fails with code 1002. The Facebook SDK itself starts only once.
     */
    @Override
    public void init(AdData adData, Context context, NetworkInitializationListener listener) {
        String placementId = adData.getString(PLACEMENT_ID);
        if (TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onInitFailed(1002, "Missing params - " + PLACEMENT_ID);
            }
            return;
        }
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, "Facebook:init(placementId:" + placementId + ")", 1);
        if (sInitResult != null) {
            reportInit(listener, sInitResult, "Facebook SDK init failed");
            return;
        }
        if (listener != null) {
            sInitListeners.add(listener);
        }
        if (sInitStarted) {
            return;
        }
        sInitStarted = true;
        AudienceNetworkAds.buildInitSettings(context.getApplicationContext())
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        sInitResult = result.isSuccess();
                        for (NetworkInitializationListener waiting : sInitListeners) {
                            reportInit(waiting, result.isSuccess(), result.getMessage());
                        }
                        sInitListeners.clear();
                    }
                })
                .initialize();
    }

    private static void reportInit(NetworkInitializationListener listener, boolean success, String message) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onInitSuccess();
        } else {
            listener.onInitFailed(1000, message);
        }
    }

    /**
     * The bidding data of both units: the Facebook bidder token.
     */
    public void collectBiddingData(Context context, BiddingDataCallback biddingDataCallback) {
        String token = BidderTokenProvider.getBidderToken(context);
        if (TextUtils.isEmpty(token)) {
            biddingDataCallback.onFailure("Failed to receive token - Facebook");
            return;
        }
        Map<String, Object> biddingData = new HashMap<>();
        biddingData.put("token", token);
        biddingDataCallback.onSuccess(biddingData);
    }

    /**
     * A Facebook no-fill is a no-fill for the host; every other error is internal.
     */
    public static AdapterErrorType getLoadErrorType(AdError adError) {
        return adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE
                ? AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
                : AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
    }

    /**
     * Interstitials cache all their assets before they are reported loaded.
     */
    public static EnumSet<CacheFlag> getInterstitialFacebookCacheFlags() {
        return EnumSet.of(CacheFlag.ALL);
    }
}
