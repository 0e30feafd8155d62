package com.ironsource.adapters.superawesome;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import host.Callbacks;
import host.LegacyHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Each test bids on its own placement: the SDK stand-in's cache outlives a test. */
@RunWith(RobolectricTestRunner.class)
public class SuperAwesomeAdapterTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity per test; setup() moves it through its lifecycle so the adapter gets a
        // live, resumed activity to show ads on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The adapter config names placement 1; the bid names its own placement, line item and creative. */
    private static JSONObject settings(int placementId, int creativeId) throws Exception {
        // The bid is stored as a JSON string, not a nested object. For example, settings(30479,
        // 11) gives serverData {"placementId":"30479","lineItemId":"7","creativeId":"11"}, while
        // the outer placementId stays "1".
        String bid = new JSONObject().put("placementId", String.valueOf(placementId)).put("lineItemId", "7")
                .put("creativeId", String.valueOf(creativeId)).toString();
        return new JSONObject().put("placementId", "1").put("serverData", bid);
    }

    @Test
    public void interstitialBidLoadsAndShowsOnTheBidsPlacement() throws Exception {
        Callbacks callbacks = LegacyHost.run("SuperAwesome", "interstitial", settings(30479, 11), activity);
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()", "interstitial.onInterstitialAdReady()",
                "interstitial.onInterstitialAdOpened()", "interstitial.onInterstitialAdShowSucceeded()",
                "interstitial.onInterstitialAdClosed()"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void rewardedBidLoadsShowsAndRewardsAtTheEnd() throws Exception {
        Callbacks callbacks = LegacyHost.run("SuperAwesome", "rewarded", settings(30480, 12), activity);
        assertEquals(Arrays.asList("rewarded.onRewardedVideoInitSuccess()", "rewarded.onRewardedVideoAvailabilityChanged(true)",
                "rewarded.onRewardedVideoAdOpened()", "rewarded.onRewardedVideoAdEnded()", "rewarded.onRewardedVideoAdRewarded()",
                "rewarded.onRewardedVideoAdClosed()"), callbacks.lines().subList(1, 7));
    }

    @Test
    public void emptyBidReachesTheHostAsNoFill() throws Exception {
        // Creative id 0 is the case expected to come back empty. The interstitial reports it as
        // load failure 1158 and the rewarded one as 1058, both with the message No Fill.
        Callbacks interstitial = LegacyHost.run("SuperAwesome", "interstitial", settings(30481, 0), activity);
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()",
                "interstitial.onInterstitialAdLoadFailed(errorCode:1158, errorMessage:No Fill)"), interstitial.lines().subList(1, 3));
        Callbacks rewarded = LegacyHost.run("SuperAwesome", "rewarded", settings(30482, 0), activity);
        // For rewarded ads, availability turns false before the load failure is reported, so three
        // lines are compared here, not two.
        assertEquals(Arrays.asList("rewarded.onRewardedVideoInitSuccess()", "rewarded.onRewardedVideoAvailabilityChanged(false)",
                "rewarded.onRewardedVideoLoadFailed(errorCode:1058, errorMessage:No Fill)"), rewarded.lines().subList(1, 4));
    }
}
