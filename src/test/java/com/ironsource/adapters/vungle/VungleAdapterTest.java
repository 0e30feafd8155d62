/*
 * Runs the Vungle adapter through LegacyHost for rewarded and interstitial ads, and checks the
 * recorded callback lines, which each carry the provider name. VunglePub is a single instance
 * whose initialized flag, cached set and listener set are cleared before every test through
 * reflection. A further test covers a missing or empty AppID on both formats.
 */
package com.ironsource.adapters.vungle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.vungle.publisher.VunglePub;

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
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class VungleAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These fields belong to the VunglePub instance, not the class. Clearing them stops cached
        // placements and registered listeners from one test affecting the next.
        field("initialized").setBoolean(VunglePub.getInstance(), false);
        ((Collection<?>) field("cached").get(VunglePub.getInstance())).clear();
        ((Collection<?>) field("listeners").get(VunglePub.getInstance())).clear();
    }

    private static Field field(String name) throws Exception {
        Field field = VunglePub.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private Callbacks run(String format, String settings) throws Exception {
        return LegacyHost.run("Vungle", format, new JSONObject(settings), activity);
    }

    @Test
    public void rewardedInitsLoadsShowsRewardsAndReloads() throws Exception {
        // After the close, availability goes false and then true again, so the expected list takes
        // eight lines to cover the reload.
        Callbacks callbacks = run("rewarded", "{'AppID':'app-1','PlacementId':'pl-1','userId':'user-1'}");
        assertEquals(Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(true, Vungle)", "rewarded.onRewardedVideoAdOpened(Vungle)",
                "rewarded.onRewardedVideoAdStarted(Vungle)", "rewarded.onRewardedVideoAdEnded(Vungle)",
                "rewarded.onRewardedVideoAdRewarded(DefaultRewardedVideo: 1 Virtual Item, Vungle)", "rewarded.onRewardedVideoAdClosed(Vungle)",
                "rewarded.onRewardedVideoAvailabilityChanged(false, Vungle)", "rewarded.onRewardedVideoAvailabilityChanged(true, Vungle)"),
                callbacks.lines().subList(1, 9));
    }

    @Test
    public void interstitialInitsLoadsAndShows() throws Exception {
        Callbacks callbacks = run("interstitial", "{'AppID':'app-1','PlacementId':'pl-2'}");
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess(Vungle)", "interstitial.onInterstitialAdReady(Vungle)",
                "interstitial.onInterstitialAdOpened(Vungle)", "interstitial.onInterstitialAdShowSucceeded(Vungle)",
                "interstitial.onInterstitialAdClosed(Vungle)"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void missingAppIdFailsBeforeInit() throws Exception {
        // With no AppID, the rewarded flow records only the adapter header and availability false;
        // the whole list is compared, so nothing else may follow.
        assertEquals(Arrays.asList("adapter com.ironsource.adapters.vungle.VungleAdapter version=3.2.1",
                "rewarded.onRewardedVideoAvailabilityChanged(false, Vungle)"), run("rewarded", "{'PlacementId':'pl-1'}").lines());
        // An empty AppID string on interstitial fails init with code 506 and the invalid-value
        // message.
        assertEquals("interstitial.onInterstitialInitFailed(errorCode:506, errorMessage:Vungle - invalid value for AppID: value is empty, Vungle)",
                run("interstitial", "{'AppID':'','PlacementId':'pl-2'}").lines().get(1));
    }
}
