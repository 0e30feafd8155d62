/*
 * Runs the MillennialMedia adapter through LegacyHost for an interstitial and checks the recorded
 * callback lines, the user data handed to MMSDK at init, and init failure on an empty placement
 * id. setUp nulls MMSDK's static application, userData and appInfo fields, so each test inits the
 * SDK afresh.
 */
package com.ironsource.adapters.millennialmedia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.millennialmedia.MMSDK;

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

@RunWith(RobolectricTestRunner.class)
public class MillennialMediaAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String name : new String[]{"application", "userData", "appInfo"}) {
            sdkField(name).set(null, null);
        }
    }

    private static Field sdkField(String name) throws Exception {
        Field field = MMSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * siteId stays site-1; the tests vary only placementId, with an empty one as the failing case.
     */
    private static JSONObject settings(String placementId) throws Exception {
        return new JSONObject().put("siteId", "site-1").put("placementId", placementId);
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = LegacyHost.run("MillennialMedia", "interstitial", settings("placement-1"), activity);
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()", "interstitial.onInterstitialAdReady()",
                "interstitial.onInterstitialAdOpened()", "interstitial.onInterstitialAdShowSucceeded()",
                "interstitial.onInterstitialAdClosed()"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void ageAndGenderReachTheSdkAtInit() throws Exception {
        // Age and gender are added to the settings, and the lower-case female must reach the SDK
        // as FEMALE.
        LegacyHost.run("MillennialMedia", "interstitial", settings("placement-1").put("age", 30).put("gender", "female"), activity);
        assertEquals("UserData(age=30, gender=FEMALE)", String.valueOf(sdkField("userData").get(null)));
    }

    @Test
    public void missingPlacementIdFailsInit() throws Exception {
        Callbacks callbacks = LegacyHost.run("MillennialMedia", "interstitial", settings(""), activity);
        // Nothing follows the init failure, so the whole list after the first line is compared.
        assertEquals(Arrays.asList("interstitial.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed: Missing params)"),
                callbacks.lines().subList(1, callbacks.lines().size()));
    }
}
