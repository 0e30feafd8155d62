/*
 * Checks the Bidstack adapter through the shared test host. Successful runs must produce the full
 * eight-callback show sequence for interstitial and rewarded units. An empty API key must fail at
 * init and an empty ad unit id must fail at load. setUp clears the SDK's static initialized flag
 * before each test, so no test inherits an earlier init.
 */
package com.ironsource.adapters.custom.bidstackads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bidstack.mobileadssdk.BidstackMobileAds;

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
public class BidstackAdsCustomAdapterTest {
    /**
     * API key and ad unit id used by the tests that expect success.
     */
    private static final JSONObject SETTINGS = settings("key-1", "unit-1");

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field initialized = BidstackMobileAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * Wraps the checked exception from JSONObject.put so the helper can initialise the static
     * SETTINGS field.
     */
    private static JSONObject settings(String apiKey, String adUnitId) {
        try {
            return new JSONObject().put("apiKey", apiKey).put("adUnitId", adUnitId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("bidstackAds", "interstitial", SETTINGS, activity);
        // Interstitial reports opened, show success, visible, started and ended before closed; the
        // slice covers init plus seven ad lines, indices 1 to 8.
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdShowSuccess()", "interstitial.onAdVisible()", "interstitial.onAdStarted()",
                "interstitial.onAdEnded()", "interstitial.onAdClosed()"), callbacks.lines().subList(1, 9));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("bidstackAds", "rewarded", SETTINGS, activity);
        // Rewarded uses the same sequence as interstitial, with onAdRewarded placed after ended
        // and before closed.
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdShowSuccess()",
                "rewarded.onAdVisible()", "rewarded.onAdStarted()", "rewarded.onAdEnded()", "rewarded.onAdRewarded()",
                "rewarded.onAdClosed()"), callbacks.lines().subList(2, 10));
    }

    @Test
    public void initWithEmptyApiKeyFailsWith1000AndTheSdkMessage() throws Exception {
        Callbacks callbacks = CustomHost.run("bidstackAds", "interstitial", settings("", "unit-1"), activity);
        // Here the init fails with code 1000 rather than 1002, and the message text is matched
        // exactly.
        assertEquals(Arrays.asList("init.onInitFailed(1000, Invalid api key)"), callbacks.lines().subList(1, callbacks.lines().size()));
    }

    @Test
    public void loadWithEmptyAdUnitIdFailsAsNoFillWithCode3() throws Exception {
        Callbacks callbacks = CustomHost.run("bidstackAds", "rewarded", settings("key-1", ""), activity);
        // An empty ad unit id becomes a NO_FILL failure with code 3 and is the only line after
        // init.
        assertEquals(Arrays.asList("rewarded.onAdLoadFailed(ADAPTER_ERROR_TYPE_NO_FILL, 3, Invalid ad unit id)"),
                callbacks.lines().subList(2, callbacks.lines().size()));
    }
}
