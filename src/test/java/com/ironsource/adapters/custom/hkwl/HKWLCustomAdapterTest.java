/*
 * Exercises the HKWL interstitial, rewarded and banner adapters, which sit on TradPlusSdk, both
 * through CustomHost.run and by calling a rewarded unit directly. TradPlusSdk keeps a static
 * initialized flag, so setUp resets it by reflection before each test and every run goes through
 * initialization again. The checks cover the full show sequence for each format and the width of
 * the banner view. They also cover the failure for an empty app id (at init), the failure for an
 * empty placement id (at load), and a show issued without a prior load.
 */
package com.ironsource.adapters.custom.hkwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.tradplus.ads.open.TradPlusSdk;

import host.Callbacks;
import host.CustomHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HKWLCustomAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the SDK's static initialized flag, so each test starts from an uninitialized SDK
        // whatever order the tests run in.
        Field initialized = TradPlusSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    private static JSONObject settings(String appId, String placementId) throws Exception {
        // All tests share the same userId; only the app and placement ids vary, to reach the
        // validation paths.
        return new JSONObject().put("appid", appId).put("placementid", placementId).put("userId", "user-7");
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("HKWL", "interstitial", settings("tp-app", "tp-unit"), activity);
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdShowSuccess()", "interstitial.onAdClosed()"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("HKWL", "rewarded", settings("tp-app", "tp-unit"), activity);
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdShowSuccess()",
                "rewarded.onAdRewarded()", "rewarded.onAdClosed()"), callbacks.lines().subList(2, 7));
    }

    @Test
    public void bannerHandsOverItsViewAt320dpWide() throws Exception {
        Callbacks callbacks = CustomHost.run("HKWL", "banner", settings("tp-app", "tp-unit"), activity);
        // Expected width is 320 dp converted to pixels, rounded to nearest by adding 0.5 before
        // the int cast: density 2.0 gives 640.5, truncated to 640. The height in the expected text
        // is -2, which is LayoutParams.WRAP_CONTENT.
        String width = String.valueOf((int) (320 * activity.getResources().getDisplayMetrics().density + 0.5f));
        // Passing the line as the assertion message prints the actual callback text when the
        // prefix check fails.
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).startsWith("banner.onAdLoadSuccess(com.tradplus.ads.open.banner.TPBanner"));
        assertTrue(callbacks.lines().get(2).contains("LayoutParams(" + width + "x-2)"));
        assertEquals("banner.onAdOpened()", callbacks.lines().get(3));
    }

    @Test
    public void missingAppIdOrPlacementIdFails() throws Exception {
        Callbacks noApp = CustomHost.run("HKWL", "interstitial", settings("", "tp-unit"), activity);
        // An empty app id fails init with code 0, and the run records nothing after it, so no ad
        // callbacks appear.
        assertEquals(Arrays.asList("init.onInitFailed(0, appId is Empty)"), noApp.lines().subList(1, noApp.lines().size()));
        Callbacks noPlacement = CustomHost.run("HKWL", "rewarded", settings("tp-app", ""), activity);
        // An empty placement id gets past init but fails the load with 1002, and again nothing
        // follows the failure.
        assertEquals(Arrays.asList("rewarded.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, Missing required slot id.)"),
                noPlacement.lines().subList(2, noPlacement.lines().size()));
    }

    @Test
    public void showBeforeLoadFails() throws Exception {
        Callbacks callbacks = new Callbacks();
        // Built directly rather than through CustomHost, so showAd is the first and only call on
        // the unit, with no init or load before it.
        HKWLCustomRewardedVideo unit = new HKWLCustomRewardedVideo(new NetworkSettings("HKWL", settings("tp-app", "tp-unit")));
        unit.showAd(CustomHost.adData(settings("tp-app", "tp-unit")), activity, callbacks.listener(RewardedVideoAdListener.class, "rewarded"));
        // A fresh Callbacks has no leading line, so the whole list is compared and the show
        // failure must be its only entry.
        assertEquals(Arrays.asList("rewarded.onAdShowFailed(0, tpReward == null)"), callbacks.lines());
    }
}
