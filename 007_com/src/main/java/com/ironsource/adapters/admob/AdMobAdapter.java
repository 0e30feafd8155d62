/*
 * Connects ironSource mediation to the Google Mobile Ads SDK for interstitials and banners. Both
 * init calls go through initSDK, which checks the config for an app id and an ad unit id,
 * initializes the SDK once per process and then reports success. A loaded interstitial is stored
 * under its ad unit id through onInterstitialAdLoaded; readiness means that key is present, and
 * show removes the ad first, so each loaded ad is shown at most once. Banner loading and
 * destroying are delegated to BannerAdapter by ad unit id.
 */
package com.ironsource.adapters.admob;

import android.text.TextUtils;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.ironsource.adapters.admob.banner.BannerAdapter;
import com.ironsource.adapters.admob.interstitial.AdMobInterstitialLoadCallback;
import com.ironsource.adapters.admob.interstitial.AdapterInterstitialListener;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The ironSource entry of the AdMob adapter on the next-generation Google Mobile Ads SDK: it inits the
 * SDK with the config's app id, loads and shows interstitials by ad unit id, and loads native ads
 * rendered as banners (BannerAdapter).
 */
public class AdMobAdapter extends AbstractAdapter implements AdapterInterstitialListener {
    private static final String APP_ID = "appId";
    private static final String AD_UNIT_ID = "adUnitId";

    /**
     * Static, so every adapter instance shares it. It turns true only in the initialize callback,
     * so a second init arriving before then also calls MobileAds.initialize.
     */
    private static boolean mInitSucceeded;

    /**
     * Holds one loaded interstitial per ad unit id; a newer load for the same id replaces the
     * older ad.
     */
    private final ConcurrentHashMap<String, InterstitialAd> mAdUnitIdToInterstitialAd = new ConcurrentHashMap<>();
    private final BannerAdapter mBannerAdapter = new BannerAdapter();

    private AdMobAdapter(String providerName) {
        super(providerName);
    }

    public static AdMobAdapter startAdapter(String providerName) {
        return new AdMobAdapter(providerName);
    }

    public static boolean isNoFillError(LoadAdError.ErrorCode errorCode) {
        return errorCode == LoadAdError.ErrorCode.NO_FILL;
    }

    @Override
    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getCoreSDKVersion() {
        return MobileAds.getVersion();
    }

    /** Inits the SDK once; onInitialized runs when it is up. False when the app id or ad unit id is missing. */
    private boolean initSDK(JSONObject config, Runnable onInitialized) {
        String appId = config.optString(APP_ID);
        // The ad unit id is only checked here, not used, so init fails when either key is missing
        // or empty: a config holding only appId reports init failed.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(config.optString(AD_UNIT_ID))) {
            return false;
        }
        if (mInitSucceeded) {
            // Later inits report success at once, on the calling thread.
            onInitialized.run();
        } else {
            // The status passed to the callback is not inspected, so any completed initialize
            // counts as success.
            MobileAds.initialize(ContextProvider.getInstance().getApplicationContext(), new InitializationConfig.Builder(appId).build(), status -> {
                mInitSucceeded = true;
                onInitialized.run();
            });
        }
        return true;
    }

    //region interstitial
    @Override
    public void initInterstitial(String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        if (!initSDK(config, listener::onInterstitialInitSuccess)) {
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Missing params - " + APP_ID + " or " + AD_UNIT_ID, "Interstitial"));
        }
    }

    @Override
    public void loadInterstitial(JSONObject config, JSONObject adData, InterstitialSmashListener listener) {
        String adUnitId = config.optString(AD_UNIT_ID);
        // The load callback gets this adapter and the ad unit id, so a successful load comes back
        // through onInterstitialAdLoaded into the map.
        InterstitialAd.load(new AdRequest.Builder(adUnitId).build(), new AdMobInterstitialLoadCallback(this, adUnitId, listener));
    }

    @Override
    public void onInterstitialAdLoaded(String adUnitId, InterstitialAd interstitialAd) {
        mAdUnitIdToInterstitialAd.put(adUnitId, interstitialAd);
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        // True only between a stored load and the next show for the same ad unit id.
        return mAdUnitIdToInterstitialAd.containsKey(config.optString(AD_UNIT_ID));
    }

    @Override
    public void showInterstitial(JSONObject config, final InterstitialSmashListener listener) {
        // Removed rather than read, so a second show without a new load reports no ads to show.
        InterstitialAd interstitialAd = mAdUnitIdToInterstitialAd.remove(config.optString(AD_UNIT_ID));
        if (interstitialAd == null) {
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            return;
        }
        // Set before show so that no event of this show is missed. The SDK's showed-full-screen
        // event maps to opened and its impression event maps to show succeeded.
        interstitialAd.setAdEventCallback(new InterstitialAdEventCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.onInterstitialAdOpened();
            }

            @Override
            public void onAdImpression() {
                listener.onInterstitialAdShowSucceeded();
            }

            @Override
            public void onAdClicked() {
                listener.onInterstitialAdClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onInterstitialAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(FullScreenContentError error) {
                listener.onInterstitialAdShowFailed(ErrorBuilder.buildShowFailedError("Interstitial", error.getMessage()));
            }
        });
        // Shown on whichever activity the context provider reports as currently active.
        interstitialAd.show(ContextProvider.getInstance().getCurrentActiveActivity());
    }
    //endregion

    //region banner
    @Override
    public void initBanners(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        if (!initSDK(config, listener::onBannerInitSuccess)) {
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("Missing params - " + APP_ID + " or " + AD_UNIT_ID, "Banner"));
        }
    }

    @Override
    public void loadBanner(JSONObject config, JSONObject adData, ISBannerSize bannerSize, BannerSmashListener listener) {
        // BannerAdapter receives the whole config as well as the ad unit id read here.
        mBannerAdapter.loadBanner(config.optString(AD_UNIT_ID), config, bannerSize, listener);
    }

    @Override
    public void destroyBanner(JSONObject config) {
        mBannerAdapter.destroyBanner(config.optString(AD_UNIT_ID));
    }
    //endregion
}
