/*
 * Tests the LevelPlay AdMob adapter through `LegacyHost`. The tests cover the interstitial flow, a
 * native banner bound to its views, the no-fill codes for interstitial and banner, and init
 * failing on a missing ad unit id. `setUp` clears the adapter's static init flag so each test
 * initializes again. It also sets a system property naming the one ad unit that returns no fill.
 */
package com.ironsource.adapters.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import host.Callbacks;
import host.LegacyHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdMobAdapterTest {
    /**
     * The activity built in `setUp`, passed to each run.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // `mInitSucceeded` is a static field of the adapter, so it is reset to false to keep one
        // test's init from carrying over.
        Field initSucceeded = AdMobAdapter.class.getDeclaredField("mInitSucceeded");
        initSucceeded.setAccessible(true);
        initSucceeded.setBoolean(null, false);
        // Any load of ad unit `ca-app-pub-1000/2999` will get no fill, which the no-fill test
        // relies on.
        System.setProperty("gma.nofill", "ca-app-pub-1000/2999");
    }

    private static JSONObject settings(String appId, String adUnitId) throws Exception {
        // Holds just the two ids that init checks.
        return new JSONObject().put("appId", appId).put("adUnitId", adUnitId);
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = LegacyHost.run("AdMob", "interstitial", settings("ca-app-pub-1000~1", "ca-app-pub-1000/2001"), activity);
        assertEquals("interstitial.onInterstitialInitSuccess()", callbacks.lines().get(1));
        // Only the start of the ready line is fixed, since the creative id it carries varies.
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).startsWith("interstitial.onInterstitialAdReady({creativeId="));
        assertEquals(Arrays.asList("interstitial.onInterstitialAdOpened()", "interstitial.onInterstitialAdShowSucceeded()",
                "interstitial.onInterstitialAdClosed()"), callbacks.lines().subList(3, 6));
    }

    @Test
    public void nativeBannerBindsTheAdToItsViews() throws Exception {
        // `RECTANGLE` with a distinct ad unit is expected to produce a native ad view at 300x250,
        // with its call-to-action hidden.
        Callbacks callbacks = LegacyHost.run("AdMob", "banner", settings("ca-app-pub-1000~1", "ca-app-pub-1000/2002")
                .put("bannerSize", "RECTANGLE").put("hideCallToAction", true), activity);
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).startsWith(
                "banner.onBannerAdLoaded(com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView@0x0, LayoutParams(300x250), {creativeId="));
        assertEquals("banner.onBannerAdShown()", callbacks.lines().get(3));
        // Each asset view is logged with its id and type, and text views with their text, which
        // includes the ad unit id. The call-to-action button is gone and its text is empty because
        // of `hideCallToAction`.
        assertEquals(Arrays.asList("banner.view(ad_app_icon, ImageView)", "banner.view(ad_headline, TextView, \"Google ad ca-app-pub-1000/2002\")",
                "banner.view(ad_advertiser, TextView, \"Advertiser of ca-app-pub-1000/2002\")",
                "banner.view(ad_body, TextView, \"An ad served for ca-app-pub-1000/2002\")", "banner.view(ad_media, MediaView)",
                "banner.view(ad_call_to_action, Button, gone, \"\")"), callbacks.lines().subList(4, 10));
    }

    @Test
    public void noFillReachesTheHostWithTheAdaptersNoFillCodes() throws Exception {
        // Uses the ad unit that `setUp` marked as no-fill.
        Callbacks interstitial = LegacyHost.run("AdMob", "interstitial", settings("ca-app-pub-1000~1", "ca-app-pub-1000/2999"), activity);
        assertEquals("interstitial.onInterstitialAdLoadFailed(errorCode:1158, errorMessage:No Fill)", interstitial.lines().get(2));
        Callbacks banner = LegacyHost.run("AdMob", "banner", settings("ca-app-pub-1000~1", "ca-app-pub-1000/2999"), activity);
        // The banner reports no fill with code 606 and its own message; the interstitial uses
        // 1158.
        assertEquals("banner.onBannerAdLoadFailed(errorCode:606, errorMessage:No ad to show.( NO_FILL ) )", banner.lines().get(2));
    }

    @Test
    public void missingAdUnitIdFailsInit() throws Exception {
        // An empty `adUnitId` fails banner init with 508 before any load.
        Callbacks callbacks = LegacyHost.run("AdMob", "banner", settings("ca-app-pub-1000~1", ""), activity);
        assertEquals("banner.onBannerInitFailed(errorCode:508, errorMessage:Banner init failed: Missing params - appId or adUnitId)", callbacks.lines().get(1));
    }
}
