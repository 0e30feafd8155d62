/*
 * Robolectric tests drive the Mintegral adapter through LegacyHost for interstitial, rewarded,
 * banner and token flows, and compare the callback lines it records. Before each test, setUp puts
 * the SDK's static appId, appKey, consentStatus and doNotTrack back to their starting values, so
 * consent or keys set by one test cannot reach the next. Most assertions skip the first recorded
 * line and check a fixed window after it. The token tests instead pull the bidding token out of
 * the lines and decode it. settings builds a plain configuration, and bidding adds instance type 2
 * and a server bid on top of it.
 */
package com.ironsource.adapters.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MTGBannerView;

import host.Callbacks;
import host.LegacyHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdapterTest {
    private static final List<String> INTERSTITIAL = Arrays.asList("interstitial.onInterstitialInitSuccess()",
            "interstitial.onInterstitialAdReady()", "interstitial.onInterstitialAdOpened()",
            "interstitial.onInterstitialAdShowSucceeded()", "interstitial.onInterstitialAdClosed()");

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pair is a static field name and the value it is reset to. consentStatus -1 is the
        // value the CCPA test later expects to find in the token when no consent was given.
        Object[][] initial = {{"appId", null}, {"appKey", null}, {"consentStatus", -1}, {"doNotTrack", false}};
        for (Object[] value : initial) {
            Field field = MIntegralSDK.class.getDeclaredField((String) value[0]);
            // The fields are private statics, so they need setAccessible, and set is called with a
            // null target.
            field.setAccessible(true);
            field.set(null, value[1]);
        }
    }

    /**
     * The appId is a parameter so missingAppIdFailsInit can pass an empty string while the key and
     * unit stay fixed.
     */
    private static JSONObject settings(String appId) throws Exception {
        return new JSONObject().put("appId", appId).put("appKey", "key-1").put("unitId", "unit-1");
    }

    /**
     * These are the plain settings plus instanceType 2 and a serverData bid. The bidding rewarded
     * run records an init-success line that the plain rewarded run does not.
     */
    private static JSONObject bidding() throws Exception {
        return settings("app-1").put("instanceType", 2).put("serverData", "bid-1");
    }

    /** The buyer uid handed to the host, decoded. */
    private static String token(Callbacks callbacks) {
        // The lines are joined with newlines. Because '.' does not cross a newline, the greedy
        // group captures everything between 'token=' and the last '})' on that one line.
        Matcher matcher = Pattern.compile("getIsBiddingData\\(\\{token=(.*)\\}\\)").matcher(String.join("\n", callbacks.lines()));
        // If nothing matches, the failure message lists every recorded line, so it shows what the
        // adapter reported instead.
        assertTrue(callbacks.lines().toString(), matcher.find());
        // The token is decoded from Base64 with DEFAULT flags and read as UTF-8, giving the
        // readable text whose tail the consent tests check.
        return new String(Base64.decode(matcher.group(1), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        // subList(1, 6) takes the five lines after the first, matching the five entries of
        // INTERSTITIAL.
        assertEquals(INTERSTITIAL, LegacyHost.run("Mintegral", "interstitial", settings("app-1"), activity).lines().subList(1, 6));
    }

    @Test
    public void biddingInterstitialLoadsFromTheBidAndShows() throws Exception {
        assertEquals(INTERSTITIAL, LegacyHost.run("Mintegral", "interstitial", bidding(), activity).lines().subList(1, 6));
    }

    @Test
    public void rewardedLoadsOnInitShowsAndRewards() throws Exception {
        Callbacks callbacks = LegacyHost.run("Mintegral", "rewarded", settings("app-1"), activity);
        assertEquals(Arrays.asList("rewarded.onRewardedVideoLoadSuccess()", "rewarded.onRewardedVideoAvailabilityChanged(true)",
                "rewarded.onRewardedVideoAvailabilityChanged(false)", "rewarded.onRewardedVideoAdOpened()",
                "rewarded.onRewardedVideoAdRewarded()", "rewarded.onRewardedVideoAdClosed()"), callbacks.lines().subList(1, 7));
    }

    @Test
    public void biddingRewardedLoadsFromTheBidShowsAndRewards() throws Exception {
        Callbacks callbacks = LegacyHost.run("Mintegral", "rewarded", bidding(), activity);
        // Unlike the plain rewarded run, this run begins with onRewardedVideoInitSuccess, so the
        // window is seven lines long (indexes 1 to 7).
        assertEquals(Arrays.asList("rewarded.onRewardedVideoInitSuccess()", "rewarded.onRewardedVideoLoadSuccess()",
                "rewarded.onRewardedVideoAvailabilityChanged(true)", "rewarded.onRewardedVideoAvailabilityChanged(false)",
                "rewarded.onRewardedVideoAdOpened()", "rewarded.onRewardedVideoAdRewarded()", "rewarded.onRewardedVideoAdClosed()"),
                callbacks.lines().subList(1, 8));
    }

    @Test
    public void bannerHandsOverItsViewAtRectangleSize() throws Exception {
        Callbacks callbacks = LegacyHost.run("Mintegral", "banner", settings("app-1").put("bannerSize", "RECTANGLE"), activity);
        assertEquals("banner.onBannerInitSuccess()", callbacks.lines().get(1));
        // The expected size is 300x250 scaled by screen density and truncated to int. At density
        // 2.0, for example, the line would read LayoutParams(600x500).
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals("banner.onBannerAdLoaded(" + MTGBannerView.class.getName() + "@0x0, LayoutParams("
                + (int) (300 * density) + "x" + (int) (250 * density) + "))", callbacks.lines().get(2));
    }

    @Test
    public void consentGivenBeforeInitReachesTheSdk() throws Exception {
        Callbacks callbacks = LegacyHost.run("Mintegral", "token", settings("app-1").put("consent", true), activity);
        // consent true must appear as consent=1. doNotTrack stays false because no metaData was
        // passed.
        assertTrue(token(callbacks), token(callbacks).endsWith(";appId=app-1;appKey=key-1;consent=1;doNotTrack=false"));
    }

    @Test
    public void ccpaMetaDataReachesTheSdk() throws Exception {
        JSONObject metaData = new JSONObject().put("do_not_sell", "true");
        Callbacks callbacks = LegacyHost.run("Mintegral", "token", settings("app-1").put("metaData", metaData), activity);
        // Only metaData do_not_sell=true is given. consent therefore stays at the reset value -1,
        // while doNotTrack becomes true.
        assertTrue(token(callbacks), token(callbacks).endsWith(";consent=-1;doNotTrack=true"));
    }

    @Test
    public void missingAppIdFailsInit() throws Exception {
        Callbacks callbacks = LegacyHost.run("Mintegral", "interstitial", settings(""), activity);
        // Comparing everything after the first line proves the 508 init failure is the only
        // callback, so no load or show follows it.
        assertEquals(Arrays.asList("interstitial.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed: missing param = appId)"),
                callbacks.lines().subList(1, callbacks.lines().size()));
    }
}
