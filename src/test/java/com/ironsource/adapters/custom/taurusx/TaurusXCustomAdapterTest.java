/*
 * Tests the TaurusX interstitial, rewarded and banner adapters through CustomHost.run with an app
 * key and a placement id. TaurusXAds keeps a static initialized flag, which setUp clears before
 * each test so every run initializes again. The checks cover the show sequences and a banner
 * handed over as a container that fills its parent. They also cover an empty placement id, whose
 * load fails with the SDK's own error code and message passed through.
 */
package com.ironsource.adapters.custom.taurusx;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taurusx.tax.api.TaurusXAds;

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
public class TaurusXCustomAdapterTest {
    /**
     * Built with the unchecked helper below, so it can be a static final field.
     */
    private static final JSONObject SETTINGS = settings("ak-1", "pl-1");

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field initialized = TaurusXAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    private static JSONObject settings(String appKey, String placementId) {
        try {
            return new JSONObject().put("appKey", appKey).put("placementId", placementId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("TaurusX", "interstitial", SETTINGS, activity);
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdClosed()"), callbacks.lines().subList(1, 5));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("TaurusX", "rewarded", SETTINGS, activity);
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdStarted()",
                "rewarded.onAdEnded()", "rewarded.onAdRewarded()", "rewarded.onAdClosed()"), callbacks.lines().subList(2, 8));
    }

    @Test
    public void bannerHandsOverItsViewFillingTheContainer() throws Exception {
        Callbacks callbacks = CustomHost.run("TaurusX", "banner", SETTINGS, activity);
        // -1x-1 is MATCH_PARENT on both sides, so the banner container fills its parent.
        assertEquals(Arrays.asList("banner.onAdLoadSuccess(android.widget.FrameLayout@0x0, LayoutParams(-1x-1))", "banner.onAdOpened()"),
                callbacks.lines().subList(2, 4));
    }

    @Test
    public void loadWithEmptyPlacementFailsWithTheSdkError() throws Exception {
        Callbacks callbacks = CustomHost.run("TaurusX", "rewarded", settings("ak-1", ""), activity);
        // The code 2 and its message come from the SDK rather than a fixed adapter code, and
        // nothing follows the failure.
        assertEquals(Arrays.asList("rewarded.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 2, Invalid ad unit id)"),
                callbacks.lines().subList(2, callbacks.lines().size()));
    }
}
