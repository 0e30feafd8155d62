/*
 * Tests drive the AdMob mediation adapter end to end through `CasHost.run`, which takes a network
 * name, an ad format, the adapter's JSON settings and an activity. Each test then asserts on the
 * recorded callback lines, picked out by their index. Index 1 holds the init result, and load,
 * show and close events follow from index 2. Shared CAS privacy settings are reset before every
 * test, so a test that raises one of them does not leak it into the next.
 */
package com.cleversolutions.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.MobileAds;

import host.Callbacks;
import host.CasHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Robolectric supplies the Android framework, so activities, views and shared preferences work in
 * a plain JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdapterTest {
    /**
     * A fresh activity from `setUp`, handed to every host run as the context the adapter loads and
     * shows in.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // `setup()` moves the activity through its create, start and resume steps before `get()`
        // returns it, so it can host ad views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // `CAS.getSettings()` is global state shared by all tests, so all three privacy values go
        // back to 0 here. Tests that set them to 1 would otherwise change how later tests
        // initialize.
        AdsSettings settings = CAS.getSettings();
        settings.setTaggedAudience(0);
        settings.setUserConsent(0);
        settings.setCcpaStatus(0);
    }

    /**
     * Maps each format's `*_AdUnit` key to an id with a slash in it. A fresh object is built on
     * every call, so a test may `put` extra keys without touching other tests.
     */
    private static JSONObject settings() throws Exception {
        return new JSONObject().put("banner_AdUnit", "pub/banner").put("inter_AdUnit", "pub/inter")
                .put("reward_AdUnit", "pub/reward").put("appopen_AdUnit", "pub/open");
    }

    @Test
    public void initAppliesChildTagAndRestrictedDataProcessing() throws Exception {
        // A tagged audience of 1 and a CCPA status of 1 are expected below to become the
        // child-directed tag and the `gad_rdp` preference.
        CAS.getSettings().setTaggedAudience(1);
        CAS.getSettings().setCcpaStatus(1);
        Callbacks callbacks = CasHost.run("AdMob", "interstitial", settings(), activity);
        // Index 1 is the init callback; the trailing empty argument is expected to be blank on
        // success.
        assertEquals("init.onInitialized(AdMob, true, )", callbacks.lines().get(1));
        assertEquals(1, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        // Reads the restricted-data-processing flag from the activity's default shared
        // preferences. The default of 0 means the test fails if the key was never written.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("gad_rdp", 0));
        // Initializing AdMob is expected to leave the IronSource network's initialize lock
        // released.
        assertFalse(MediationAdapter.isInitializeLocked("IronSource"));
    }

    @Test
    public void bannerPlacesItsAdView() throws Exception {
        Callbacks callbacks = CasHost.run("AdMob", "banner", settings(), activity);
        // Checks the load at index 2 and the placed view at index 4. It expects a 320x50 `AdView`
        // whose layout params match that size.
        assertEquals(Arrays.asList("agent.onAdLoaded(AdMobBannerAgent)", "banner view com.google.android.gms.ads.AdView@320x50 LayoutParams(320x50)"),
                Arrays.asList(callbacks.lines().get(2), callbacks.lines().get(4)));
    }

    @Test
    public void nativeIdTurnsTheBannerNative() throws Exception {
        // Adding `banner_nativeId` to the same settings is expected to switch the banner to a
        // native agent and a `NativeAdView`.
        Callbacks callbacks = CasHost.run("AdMob", "banner", settings().put("banner_nativeId", "pub/native"), activity);
        // The creative id holds a running number, so `replaceAll` rewrites any `native-<digits>`
        // to `native-1` before comparing. For example, `creative=native-17` becomes
        // `creative=native-1`.
        assertEquals(Arrays.asList("agent.onAdLoaded(AdMobNativeBannerAgent)", "agent AdMobNativeBannerAgent creative=native-1 sdk=21.5.0",
                "banner view com.google.android.gms.ads.nativead.NativeAdView@320x50 LayoutParams(320x50)"),
                callbacks.lines().subList(2, 5).stream().map(line -> line.replaceAll("native-[0-9]+", "native-1")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CasHost.run("AdMob", "interstitial", settings(), activity);
        // Indexes 4 and 5 hold the show and close events; the lines before them belong to init and
        // load.
        assertEquals(Arrays.asList("agent.onAdShown(AdMobInterstitialAgent)", "agent.onAdClosed(AdMobInterstitialAgent)"),
                callbacks.lines().subList(4, 6));
    }

    @Test
    public void rewardedCompletesBeforeClosing() throws Exception {
        Callbacks callbacks = CasHost.run("AdMob", "rewarded", settings(), activity);
        // A rewarded ad must report `onAdCompleted` between shown and closed, in that order.
        assertEquals(Arrays.asList("agent.onAdShown(AdMobRewardedAgent)", "agent.onAdCompleted(AdMobRewardedAgent)",
                "agent.onAdClosed(AdMobRewardedAgent)"), callbacks.lines().subList(4, 7));
    }

    @Test
    public void appOpenLoadsAndShows() throws Exception {
        Callbacks callbacks = CasHost.run("AdMob", "appopen", settings(), activity);
        // The load line alone is checked at index 2, then the show and close pair at 4 and 5.
        assertEquals(Arrays.asList("agent.onAdLoaded(AdMobAppOpenAgent)"), callbacks.lines().subList(2, 3));
        assertEquals(Arrays.asList("agent.onAdShown(AdMobAppOpenAgent)", "agent.onAdClosed(AdMobAppOpenAgent)"),
                callbacks.lines().subList(4, 6));
    }

    @Test
    public void missingUnitIdAndLoadErrorReachTheHost() throws Exception {
        // `inter_AdUnit` is present but has no slash. The expected result is still a
        // `NotFoundIDException` for `inter`, so the form of the value matters, not only the key.
        Callbacks missing = CasHost.run("AdMob", "interstitial", new JSONObject().put("inter_AdUnit", "no-slash"), activity);
        assertEquals("no agent: com.cleversolutions.ads.mediation.NotFoundIDException: Not found id: inter", missing.lines().get(2));
        // With empty settings the app-open agent is still created, but its load fails with code 6.
        // Taking `subList` up to `size()` asserts that nothing is logged after the failure.
        Callbacks failed = CasHost.run("AdMob", "appopen", new JSONObject(), activity);
        assertEquals(Arrays.asList("agent.onAdFailedToLoad(AdMobAppOpenAgent, Invalid ad unit id, 6, -1.0)"),
                failed.lines().subList(2, failed.lines().size()));
    }
}
