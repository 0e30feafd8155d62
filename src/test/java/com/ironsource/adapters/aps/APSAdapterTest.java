package com.ironsource.adapters.aps;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.amazon.device.ads.AdRegistration;

import host.LegacyHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APSAdapterTest {
    /**
     * The activity built in `setUp` and passed to every run.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app starts the APS SDK once: start each test with it not started
        Field instance = AdRegistration.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the static instance. A test that omits `apsAppKey` then finds APS not started.
        instance.set(null, null);
    }

    private List<String> run(String format, String settings) throws Exception {
        // Every remaining line is compared, so any extra callback makes a test fail.
        List<String> lines = LegacyHost.run("APS", format, new JSONObject(settings), activity).lines();
        return lines.subList(1, lines.size());
    }

    @Test
    public void biddingInterstitialCollectsTheBidLoadsAndShows() throws Exception {
        // The interstitial bid is expected to come back with a width and height of 9999 before the
        // ad is ready.
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()",
                "bidding.onSuccess({pricePointEncoded=p274, uuid=slot-is-1, width=9999, height=9999})", "interstitial.onInterstitialAdReady()",
                "interstitial.onInterstitialAdOpened()", "interstitial.onInterstitialAdShowSucceeded()", "interstitial.onInterstitialAdClosed()"),
                run("bidding-interstitial", "{\"apsAppKey\":\"aps-app-1\",\"uuid\":\"slot-is-1\"}"));
    }

    @Test
    public void biddingRewardedVideoCollectsAPortraitVideoBidLoadsShowsAndRewards() throws Exception {
        // `apsFormat` set to `video` is expected to bring a 320x480 bid, then the full rewarded
        // sequence ending with closed.
        assertEquals(Arrays.asList("rewarded.onRewardedVideoInitSuccess()",
                "bidding.onSuccess({pricePointEncoded=p276, uuid=slot-rv-1, width=320, height=480})",
                "rewarded.onRewardedVideoAvailabilityChanged(true)", "rewarded.onRewardedVideoAdOpened()", "rewarded.onRewardedVideoAdStarted()",
                "rewarded.onRewardedVideoAdRewarded()", "rewarded.onRewardedVideoAdEnded()", "rewarded.onRewardedVideoAdClosed()"),
                run("bidding-rewarded", "{\"apsAppKey\":\"aps-app-1\",\"uuid\":\"slot-rv-1\",\"apsFormat\":\"video\"}"));
    }

    @Test
    public void biddingBannerCollectsTheBidAndLoadsItsView() throws Exception {
        // The banner's size comes from `dimensions`. The bid carries 320x50, and the loaded
        // `ApsAdView` has the same size.
        assertEquals(Arrays.asList("banner.onBannerInitSuccess()", "bidding.onSuccess({pricePointEncoded=p932, uuid=slot-bn-1, width=320, height=50})",
                "banner.onBannerAdLoaded(com.amazon.aps.ads.ApsAdView@320x50, LayoutParams(320x50))", "banner.onBannerAdShown()"),
                run("bidding-banner", "{\"apsAppKey\":\"aps-app-1\",\"uuid\":\"slot-bn-1\",\"dimensions\":{\"w\":320,\"h\":50}}"));
    }

    @Test
    public void missingUuidFailsInit() throws Exception {
        // Without `uuid`, banner init fails with 508 and names the missing key.
        assertEquals(Arrays.asList("banner.onBannerInitFailed(errorCode:508, errorMessage:Banner init failed: Missing APS LevelPlay Platform configuration: uuid)"),
                run("bidding-banner", "{\"apsAppKey\":\"aps-app-1\",\"dimensions\":{\"w\":320,\"h\":50}}"));
    }

    @Test
    public void biddingFailsUntilTheAppStartsApsOrWithoutABannerSize() throws Exception {
        // Without `apsAppKey`, init still succeeds, but the bid fails because APS never started.
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()", "bidding.onFailure(APS is not initialized)"),
                run("bidding-interstitial", "{\"uuid\":\"slot-is-1\"}"));
        // Without `dimensions`, the banner bid fails and reports the size as (0, 0).
        assertEquals(Arrays.asList("banner.onBannerInitSuccess()", "bidding.onFailure(Missing APS LevelPlay Platform configuration: ad size (0, 0))"),
                run("bidding-banner", "{\"apsAppKey\":\"aps-app-1\",\"uuid\":\"slot-bn-1\"}"));
    }

    @Test
    public void loadWithoutACollectedBidFailsWithTheLoadCode() throws Exception {
        // The plain `rewarded` format never collects a bid, so the load fails with 510 even though
        // `serverData` is set.
        assertEquals(Arrays.asList("rewarded.onRewardedVideoInitSuccess()",
                "rewarded.onRewardedVideoLoadFailed(errorCode:510, errorMessage:Load failed - APS adResponse is missing)"),
                run("rewarded", "{\"apsAppKey\":\"aps-app-1\",\"uuid\":\"slot-rv-1\",\"serverData\":\"bid-1\"}"));
    }
}
