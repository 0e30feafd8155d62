/*
 * Runs the Geniee interstitial and rewarded adapters end to end through CustomHost.run, which
 * takes a network name, an ad kind, a settings JSON and a Robolectric activity, and returns a
 * Callbacks recorder whose lines() hold each listener call as text. Each test asserts a window of
 * that list. The success tests check the init result followed by the load, open, visibility or
 * start, end and close events in order. The failure test checks that an absent or empty zoneid
 * stops the load with error 1002 and that nothing follows it.
 */
package com.ironsource.adapters.custom.geniee;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import host.Callbacks;
import host.CustomHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GenieeCustomAdapterTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity is built for each test, and setup() drives it through its lifecycle so
        // every run gets a live host context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("Geniee", "interstitial", new JSONObject().put("zoneid", "1573"), activity);
        // Index 0 is skipped and the window starts at the init result, so this test also pins the
        // init callback; the rewarded test below starts at index 2 and checks only ad events.
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdVisible()", "interstitial.onAdEnded()", "interstitial.onAdClosed()"), callbacks.lines().subList(1, 7));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("Geniee", "rewarded", new JSONObject().put("zoneid", "1574"), activity);
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdStarted()",
                "rewarded.onAdRewarded()", "rewarded.onAdEnded()", "rewarded.onAdClosed()"), callbacks.lines().subList(2, 8));
    }

    @Test
    public void missingZoneIdFailsLoadWith1002() throws Exception {
        Callbacks interstitial = CustomHost.run("Geniee", "interstitial", new JSONObject(), activity);
        // Two ways of leaving the zone id out are covered: the key is absent for interstitial and
        // present but empty for rewarded, and both must be rejected the same way.
        Callbacks rewarded = CustomHost.run("Geniee", "rewarded", new JSONObject().put("zoneid", ""), activity);
        assertEquals(Arrays.asList("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, "
                + "Could not find the required params in GenieeCustomInterstitial ad data.)"), interstitial.lines().subList(2, 3));
        assertEquals(Arrays.asList("rewarded.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, "
                + "Could not find the required params in GenieeCustomRewardedVideo ad data.)"), rewarded.lines().subList(2, 3));
        // Three lines in total means the failed load ends the run, with no show callbacks after
        // the 1002 failure.
        assertEquals(3, interstitial.lines().size());
        assertEquals(3, rewarded.lines().size());
    }
}
