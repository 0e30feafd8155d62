/*
 * Checks the Dorlebex adapter through the shared test host and through a directly built rewarded
 * unit. It covers interstitial and rewarded show sequences, banner width, a failed init when the
 * token is empty, and a rewarded show with no prior load. setUp clears the SDK's static
 * initialized flag before each test.
 */
package com.ironsource.adapters.custom.dorlebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.model.NetworkSettings;

import host.Callbacks;
import host.CustomHost;

import net.dorlebex.sdk.Dorlebex;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DorlebexCustomAdapterTest {
    /**
     * Publisher id and token used by the tests that expect success; the init failure test builds
     * its own with an empty token.
     */
    private static final JSONObject SETTINGS = settings("pub-1", "tok-1");

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field initialized = Dorlebex.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * Wraps the checked exception from JSONObject.put so the helper can initialise the static
     * SETTINGS field.
     */
    private static JSONObject settings(String publisherId, String token) {
        try {
            return new JSONObject().put("publisherId", publisherId).put("token", token);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("Dorlebex", "interstitial", SETTINGS, activity);
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdClosed()"), callbacks.lines().subList(1, 5));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("Dorlebex", "rewarded", SETTINGS, activity);
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdRewarded()",
                "rewarded.onAdClosed()"), callbacks.lines().subList(2, 6));
    }

    @Test
    public void bannerHandsOverItsViewAt320x50() throws Exception {
        Callbacks callbacks = CustomHost.run("Dorlebex", "banner", SETTINGS, activity);
        String width = String.valueOf((int) (320 * activity.getResources().getDisplayMetrics().density));
        // Only the view class prefix and the pixel width are matched; the width is 320 dp
        // truncated, so density 1.5 gives 480.
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).startsWith("banner.onAdLoadSuccess(net.dorlebex.ads.banner.DorlebexBannerView"));
        assertTrue(callbacks.lines().get(2).contains("LayoutParams(" + width + "x"));
        assertEquals("banner.onAdOpened()", callbacks.lines().get(3));
    }

    @Test
    public void initWithoutTokenFailsWith1002() throws Exception {
        Callbacks callbacks = CustomHost.run("Dorlebex", "interstitial", settings("pub-1", ""), activity);
        // The message covers either missing field, and the count of 2 shows that nothing follows a
        // failed init.
        assertEquals(Arrays.asList("init.onInitFailed(1002, Missing Publisher Id or Token)"), callbacks.lines().subList(1, 2));
        assertEquals(2, callbacks.lines().size());
    }

    @Test
    public void rewardedShowBeforeLoadFailsWith1038() {
        Callbacks callbacks = new Callbacks();
        DorlebexCustomRewardedVideo unit = new DorlebexCustomRewardedVideo(new NetworkSettings("Dorlebex", SETTINGS));
        // The unit is built without init or load, and the failure must be recorded during showAd
        // itself, because the host is never idled.
        unit.showAd(CustomHost.adData(SETTINGS), activity, callbacks.listener(RewardedVideoAdListener.class, "rewarded"));
        assertEquals(Arrays.asList("rewarded.onAdShowFailed(1038, Rewarded is not loaded)"), callbacks.lines());
    }
}
