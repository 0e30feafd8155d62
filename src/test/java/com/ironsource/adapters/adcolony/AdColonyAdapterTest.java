/*
 * Tests the AdColony adapter through the LevelPlay-style hosts `LegacyHost` and `CustomHost`. The
 * tests cover interstitial and rewarded flows, passing user metadata with the request, and zones
 * gathered from every instance. Missing parameters and showing before loading are expected to
 * fail. `setUp` clears the SDK's static app configuration and zone set by reflection, so each test
 * configures the SDK from scratch. `run` drops the first logged line, so its callers compare only
 * the events that follow.
 */
package com.ironsource.adapters.adcolony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.InterstitialSmash;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;

import host.Callbacks;
import host.CustomHost;
import host.LegacyHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdColonyAdapterTest {
    /**
     * The activity built in `setUp` and passed to every adapter call.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK is configured once per app: start each test with it unconfigured
        for (String name : new String[]{"appOptions", "appId", "rewardListener"}) {
            Field field = AdColony.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // `zones` is a static set, so it is emptied in place rather than replaced.
        Field zones = AdColony.class.getDeclaredField("zones");
        zones.setAccessible(true);
        ((Set<?>) zones.get(null)).clear();
    }

    /**
     * Runs one format with settings given as JSON text. `subList(1, …)` leaves out the line at
     * index 0.
     */
    private List<String> run(String format, String settings) throws Exception {
        List<String> lines = LegacyHost.run("AdColony", format, new JSONObject(settings), activity).lines();
        return lines.subList(1, lines.size());
    }

    @Test
    public void interstitialConfiguresLoadsAndShows() throws Exception {
        // Expects the full interstitial sequence from init success through ready, opened, show
        // succeeded and closed.
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()", "interstitial.onInterstitialAdReady()",
                "interstitial.onInterstitialAdOpened()", "interstitial.onInterstitialAdShowSucceeded()", "interstitial.onInterstitialAdClosed()"),
                run("interstitial", "{\"appID\":\"app-1\",\"zoneId\":\"zone-1\"}"));
    }

    @Test
    public void rewardedLoadsOnInitShowsRewardsAndLoadsAgain() throws Exception {
        // Availability turns true twice: once when the ad loads after init and again after close,
        // when a new ad is loaded.
        assertEquals(Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(true)", "rewarded.onRewardedVideoAdOpened()",
                "rewarded.onRewardedVideoAdStarted()", "rewarded.onRewardedVideoAdRewarded()", "rewarded.onRewardedVideoAdEnded()",
                "rewarded.onRewardedVideoAdClosed()", "rewarded.onRewardedVideoAvailabilityChanged(true)"),
                run("rewarded", "{\"appID\":\"app-1\",\"zoneId\":\"zone-1\"}"));
    }

    @Test
    public void ageAndGenderGoWithTheAdRequest() throws Exception {
        // The user id, age and gender go into the settings next to the app and zone ids.
        run("interstitial", "{\"appID\":\"app-7\",\"zoneId\":\"zone-7\",\"userId\":\"user-7\",\"age\":31,\"gender\":\"female\"}");
        // Robolectric's `ShadowLog` keeps messages logged under the `AdColony` tag. The request
        // line must carry age and gender as metadata.
        assertTrue(ShadowLog.getLogsForTag("AdColony").stream().anyMatch(log ->
                log.msg.equals("request app=app-7 zone=zone-7 user=user-7 metadata=age=31 gender=female")));
    }

    @Test
    public void configureTakesTheZonesOfEveryInstanceAndAnUnknownZoneFailsTheLoad() throws Exception {
        Callbacks callbacks = new Callbacks();
        // The adapter is driven by hand here, so init, load and show can use different instance
        // configs.
        AbstractAdapter adapter = LegacyHost.start("AdColony");
        JSONObject first = new JSONObject("{\"appID\":\"app-1\",\"zoneId\":\"zone-1\"}");
        // The smash holds two instance configs, `first` with zone-1 and a second with only zone-2.
        InterstitialSmashListener smash = new InterstitialSmash(Arrays.asList(first, new JSONObject("{\"zoneId\":\"zone-2\"}")),
                callbacks.listener(InterstitialSmashListener.class, "interstitial"));
        adapter.addInterstitialListener(smash);
        // Init gets only `first`. The zone-2 load below still succeeds, so configuring must take
        // the zones of every instance in the smash.
        adapter.initInterstitial(activity, "", "", first, smash);
        adapter.loadInterstitial(new JSONObject("{\"zoneId\":\"zone-2\"}"), smash);
        // Idles the host after each load, so the load's callbacks land before the next call, as
        // the expected order requires.
        CustomHost.idle();
        adapter.showInterstitial(first, smash);
        // Zone-3 is in no instance config, so this load is expected to fail with 510.
        adapter.loadInterstitial(new JSONObject("{\"zoneId\":\"zone-3\"}"), smash);
        CustomHost.idle();
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()", "interstitial.onInterstitialAdReady()",
                "interstitial.onInterstitialAdOpened()", "interstitial.onInterstitialAdShowSucceeded()", "interstitial.onInterstitialAdClosed()",
                "interstitial.onInterstitialAdLoadFailed(errorCode:510, errorMessage:Load failed - Request Not Filled)"), callbacks.lines());
    }

    @Test
    public void missingAppIdOrZoneIdFailsInit() throws Exception {
        // Without `appID`, interstitial init fails with code 508.
        assertEquals(Arrays.asList("interstitial.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed: Missing params)"),
                run("interstitial", "{\"zoneId\":\"zone-1\"}"));
        // Without `zoneId`, the rewarded format reports only that no ad is available.
        assertEquals(Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(false)"), run("rewarded", "{\"appID\":\"app-1\"}"));
    }

    @Test
    public void showBeforeLoadFails() throws Exception {
        Callbacks callbacks = new Callbacks();
        AbstractAdapter adapter = LegacyHost.start("AdColony");
        // Shows on a freshly started adapter that was never initialized or loaded. It is expected
        // to fail with 509.
        adapter.showInterstitial(new JSONObject(), callbacks.listener(InterstitialSmashListener.class, "interstitial"));
        assertEquals(Arrays.asList("interstitial.onInterstitialAdShowFailed(errorCode:509, errorMessage:Interstitial show failed - no ads to show)"),
                callbacks.lines());
    }
}
