/*
 * Runs the Unity Ads adapter through LegacyHost for interstitial and rewarded ads by game id and
 * zone, and checks the recorded callback lines. Before each test, reflection clears the adapter's
 * static init flag and a system property lists the zones that answer with no fill. After each
 * test, Unity Ads' static initialized flag is cleared again, so init runs fresh every time.
 */
package com.ironsource.adapters.unityads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

import host.Callbacks;
import host.LegacyHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Each test uses its own zones: the SDK stand-in keeps placement states for the process. */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // mInitCalled is static, so it is reset on the class (null target). Without this, every
        // test after the first would skip the adapter's init path.
        Field initCalled = UnityAdsAdapter.class.getDeclaredField("mInitCalled");
        initCalled.setAccessible(true);
        initCalled.setBoolean(null, false);
        // A comma-separated list of zone ids that the no-fill test expects to fail to load; the
        // other zones in this class load normally.
        System.setProperty("unityads.nofill", "zone-empty-is,zone-empty-rv");
    }

    /** Unity Ads is left uninitialised again, as the next test class may expect to find it. */
    @After
    public void tearDown() throws Exception {
        // Static flag on the UnityAds class, so the field is set with a null target.
        Field initialized = UnityAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * An empty gameId is the input the missing-params test uses to fail init.
     */
    private static JSONObject settings(String gameId, String zoneId) throws Exception {
        return new JSONObject().put("gameId", gameId).put("zoneId", zoneId);
    }

    @Test
    public void interstitialLoadsByZoneAndShows() throws Exception {
        Callbacks callbacks = LegacyHost.run("UnityAds", "interstitial", settings("1234567", "zone-is"), activity);
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()", "interstitial.onInterstitialAdReady()",
                "interstitial.onInterstitialAdOpened()", "interstitial.onInterstitialAdShowSucceeded()",
                "interstitial.onInterstitialAdClosed()"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void rewardedLoadsByZoneShowsAndRewards() throws Exception {
        Callbacks callbacks = LegacyHost.run("UnityAds", "rewarded", settings("1234567", "zone-rv"), activity);
        // Unlike the interstitial flow, the rewarded lines from index 1 start with an availability
        // change rather than an init success, and they include a started event before ended.
        assertEquals(Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(true)", "rewarded.onRewardedVideoAdOpened()",
                "rewarded.onRewardedVideoAdStarted()", "rewarded.onRewardedVideoAdEnded()", "rewarded.onRewardedVideoAdRewarded()",
                "rewarded.onRewardedVideoAdClosed()"), callbacks.lines().subList(1, 7));
    }

    @Test
    public void noFillStateReachesTheHostAsNoFill() throws Exception {
        Callbacks interstitial = LegacyHost.run("UnityAds", "interstitial", settings("1234567", "zone-empty-is"), activity);
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()",
                "interstitial.onInterstitialAdLoadFailed(errorCode:1158, errorMessage:No Fill)"), interstitial.lines().subList(1, 3));
        Callbacks rewarded = LegacyHost.run("UnityAds", "rewarded", settings("1234567", "zone-empty-rv"), activity);
        // The rewarded no-fill case has no init line in the compared range: availability false is
        // followed straight away by load failure 1058.
        assertEquals(Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(false)",
                "rewarded.onRewardedVideoLoadFailed(errorCode:1058, errorMessage:No Fill)"), rewarded.lines().subList(1, 3));
    }

    @Test
    public void missingGameIdFailsInit() throws Exception {
        Callbacks interstitial = LegacyHost.run("UnityAds", "interstitial", settings("", "zone-is-2"), activity);
        assertEquals(Arrays.asList("interstitial.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed: Missing params - gameId or zoneId)"),
                interstitial.lines().subList(1, interstitial.lines().size()));
    }
}
