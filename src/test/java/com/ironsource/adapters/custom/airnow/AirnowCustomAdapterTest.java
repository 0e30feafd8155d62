/*
 * Checks the Airnow adapter through the shared test host with interstitial and rewarded runs. It
 * also covers the 1002 failures for a missing API key at init and for a missing placement at
 * rewarded load. setUp clears the SDK's static inited flag so that every test starts with an
 * uninitialized SDK.
 */
package com.ironsource.adapters.custom.airnow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.airnow.AirnowSdk;

import host.Callbacks;
import host.CustomHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AirnowCustomAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field inited = AirnowSdk.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(null, false);
    }

    /**
     * Settings use the lowercase keys apikey, appid and placementname; the failure tests pass an
     * empty string where they need a value to be absent.
     */
    private static JSONObject settings(String apiKey, String appId, String placementName) throws Exception {
        return new JSONObject().put("apikey", apiKey).put("appid", appId).put("placementname", placementName);
    }

    @Test
    public void interstitialLoadsForTheDefaultPlacementAndShows() throws Exception {
        // The placement name is empty here, yet the interstitial still loads and shows; only the
        // rewarded case below rejects an empty placement.
        Callbacks callbacks = CustomHost.run("Airnow", "interstitial", settings("key-1", "app-1", ""), activity);
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdClosed()"), callbacks.lines().subList(1, 5));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("Airnow", "rewarded", settings("key-1", "app-1", "pl-1"), activity);
        // Rewarded reports onAdStarted between opened and rewarded, giving five lines from index
        // 2.
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdStarted()",
                "rewarded.onAdRewarded()", "rewarded.onAdClosed()"), callbacks.lines().subList(2, 7));
    }

    @Test
    public void initWithoutApiKeyFailsWith1002NamingIt() throws Exception {
        Callbacks callbacks = CustomHost.run("Airnow", "rewarded", settings("", "app-1", "pl-1"), activity);
        // The slice runs to the end, so the failed init is the last line recorded and the message
        // names only the missing key.
        assertEquals(Arrays.asList("init.onInitFailed(1002, apikey)"), callbacks.lines().subList(1, callbacks.lines().size()));
    }

    @Test
    public void rewardedLoadWithoutPlacementFailsWith1002() throws Exception {
        Callbacks callbacks = CustomHost.run("Airnow", "rewarded", settings("key-1", "app-1", ""), activity);
        // Init has already succeeded, so the failure sits at index 2 and is typed INTERNAL, not
        // NO_FILL.
        assertEquals(Arrays.asList("rewarded.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, placement)"),
                callbacks.lines().subList(2, callbacks.lines().size()));
    }
}
