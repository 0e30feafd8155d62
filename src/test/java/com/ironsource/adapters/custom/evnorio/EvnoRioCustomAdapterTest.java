/*
 * Checks the EvnoRio adapter, which drives the BlueseasxSDK, through the shared test host. It
 * covers interstitial and rewarded show sequences, the banner view and its pixel size, a missing
 * app id at init, and a missing placement at load. setUp clears the SDK's static initialized flag
 * before each test, so each run performs its own init.
 */
package com.ironsource.adapters.custom.evnorio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.blueseasx.sdk.BlueseasxSDK;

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
public class EvnoRioCustomAdapterTest {
    /**
     * App and slot ids used by the tests that expect success.
     */
    private static final JSONObject SETTINGS = settings("app-1", "slot-1");

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field initialized = BlueseasxSDK.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * Wraps the checked exception from JSONObject.put so the helper can initialise the static
     * SETTINGS field.
     */
    private static JSONObject settings(String appId, String placementId) {
        try {
            return new JSONObject().put("app_id", appId).put("placement_id", placementId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("EvnoRio", "interstitial", SETTINGS, activity);
        // Interstitial reports onAdShowSuccess between opened and closed; the slice spans init
        // plus four ad lines.
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdShowSuccess()", "interstitial.onAdClosed()"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("EvnoRio", "rewarded", SETTINGS, activity);
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdShowSuccess()",
                "rewarded.onAdRewarded()", "rewarded.onAdClosed()"), callbacks.lines().subList(2, 7));
    }

    @Test
    public void bannerHandsOverItsViewAtTheAdSize() throws Exception {
        Callbacks callbacks = CustomHost.run("EvnoRio", "banner", SETTINGS, activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // The banner size is the 320x50 dp ad truncated to pixels; at density 1.5, for example,
        // this gives LayoutParams(480x75).
        assertEquals(Arrays.asList("banner.onAdLoadSuccess(com.blueseasx.sdk.BSXAdView@0x0, LayoutParams("
                + (int) (320 * density) + "x" + (int) (50 * density) + "))", "banner.onAdOpened()"), callbacks.lines().subList(2, 4));
    }

    @Test
    public void initWithoutAppIdFailsWith1002() throws Exception {
        Callbacks callbacks = CustomHost.run("EvnoRio", "interstitial", settings("", "slot-1"), activity);
        // The slice runs to the end, so no ad-unit callback follows a failed init.
        assertEquals(Arrays.asList("init.onInitFailed(1002, Missing required app id.)"), callbacks.lines().subList(1, callbacks.lines().size()));
    }

    @Test
    public void loadWithoutPlacementIdFailsAsNoFillWithTheSdkError() throws Exception {
        Callbacks callbacks = CustomHost.run("EvnoRio", "interstitial", settings("app-1", ""), activity);
        // An empty placement id passes init but fails at load as NO_FILL, carrying code 40003 and
        // the message "Invalid slot id".
        assertEquals(Arrays.asList("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_NO_FILL, 40003, Invalid slot id)"),
                callbacks.lines().subList(2, callbacks.lines().size()));
    }
}
