/*
 * Runs the Maio adapter through LegacyHost for interstitial and rewarded zones and checks the
 * recorded callback lines, including init failure when the zone id is empty or the SDK cannot
 * init. setUp sets the maio.zones system property and clears the adapter's init flag, zone status
 * and listener sets, its singleton, and the MaioAds zone and cache collections, so every test
 * begins with no SDK init. One test removes the front activity to make init fail and checks that
 * an adapter arriving later is answered too.
 */
package com.ironsource.adapters.maio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;

import host.Callbacks;
import host.CustomHost;
import host.LegacyHost;

import jp.maio.sdk.android.MaioAds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MaioAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The two zone ids listed here are the ones the tests load.
        System.setProperty("maio.zones", "zone-1,zone-2");
        field(MaioAdapter.class, "mInitCalled").set(null, new AtomicBoolean(false));
        ((Collection<?>) field(MaioAdapter.class, "mZoneReceivedFirstStatus").get(null)).clear();
        ((Collection<?>) field(MaioAdapter.class, "initCallbackListeners").get(null)).clear();
        // Cleared so that a singleton adapter from an earlier test is not reused.
        field(MaioSingletonAdapter.class, "mInstance").set(null, null);
        ((Collection<?>) field(MaioAds.class, "zones").get(null)).clear();
        ((Collection<?>) field(MaioAds.class, "cached").get(null)).clear();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Every test uses media-1, and an empty zoneId is the failing case.
     */
    private static JSONObject settings(String zoneId) throws Exception {
        return new JSONObject().put("mediaId", "media-1").put("zoneId", zoneId);
    }

    @Test
    public void interstitialLoadsByZoneAndShows() throws Exception {
        Callbacks callbacks = LegacyHost.run("Maio", "interstitial", settings("zone-1"), activity);
        // Ready is recorded twice before the show, and the slice from 1 to 7 skips the first line.
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()", "interstitial.onInterstitialAdReady()",
                "interstitial.onInterstitialAdReady()", "interstitial.onInterstitialAdOpened()",
                "interstitial.onInterstitialAdShowSucceeded()", "interstitial.onInterstitialAdClosed()"), callbacks.lines().subList(1, 7));
    }

    @Test
    public void rewardedLoadsByZoneShowsAndRewards() throws Exception {
        Callbacks callbacks = LegacyHost.run("Maio", "rewarded", settings("zone-2"), activity);
        // The reward must come after the ad ended and before close.
        assertEquals(Arrays.asList("rewarded.onRewardedVideoInitSuccess()", "rewarded.onRewardedVideoAvailabilityChanged(true)",
                "rewarded.onRewardedVideoAdOpened()", "rewarded.onRewardedVideoAdStarted()", "rewarded.onRewardedVideoAdEnded()",
                "rewarded.onRewardedVideoAdRewarded()", "rewarded.onRewardedVideoAdClosed()"), callbacks.lines().subList(1, 8));
    }

    @Test
    public void missingZoneIdFailsInit() throws Exception {
        Callbacks callbacks = LegacyHost.run("Maio", "interstitial", settings(""), activity);
        assertEquals(Arrays.asList("interstitial.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed: Maio: Empty zoneId)"),
                callbacks.lines().subList(1, callbacks.lines().size()));
    }

    @Test
    public void sdkInitFailureAlsoAnswersAdaptersThatComeLater() throws Exception {
        // No activity in front: the SDK fails to init.
        field(ContextProvider.class, "currentActiveActivity").set(ContextProvider.getInstance(), null);
        Callbacks callbacks = new Callbacks();
        // The first adapter triggers the failing SDK init, and idling lets its failure be recorded
        // before the second adapter starts.
        LegacyHost.start("Maio").initInterstitial("", "", settings("zone-1"), callbacks.listener(InterstitialSmashListener.class, "first"));
        CustomHost.idle();
        // This adapter starts after the failure and must still be answered, with a different
        // message from the first.
        LegacyHost.start("Maio").initInterstitial("", "", settings("zone-2"), callbacks.listener(InterstitialSmashListener.class, "second"));
        CustomHost.idle();
        // Puts a front activity back, since setUp does not reset ContextProvider.
        ContextProvider.getInstance().updateActivity(activity);
        assertEquals(Arrays.asList("first.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed: Maio reporting onFailed with reason:RESPONSE)",
                "second.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed: Init Failed)"), callbacks.lines());
    }
}
