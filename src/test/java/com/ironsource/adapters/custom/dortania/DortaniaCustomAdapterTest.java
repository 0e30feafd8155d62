/*
 * Checks the Dortania adapter through the shared test host and through a directly driven
 * interstitial unit. It covers load and show, rewarded by endpoint id, banner layout, the missing
 * partner key, and a load with neither placement nor endpoint. It also checks that a shown and
 * closed interstitial is no longer available. setUp clears the SDK's static initialized flag
 * before each test.
 */
package com.ironsource.adapters.custom.dortania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortania.sdk.api.Dortania;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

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
public class DortaniaCustomAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field initialized = Dortania.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * Takes alternating keys and values, so the tests choose which fields exist; an odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static JSONObject settings(String... keysAndValues) throws Exception {
        JSONObject settings = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            settings.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return settings;
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("Dortania", "interstitial", settings("partnerkey", "pk-1", "placementid", "pl-1"), activity);
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdShowSuccess()", "interstitial.onAdClosed()"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void aShownAndClosedInterstitialIsNoLongerAvailable() throws Exception {
        JSONObject settings = settings("partnerkey", "pk-1", "placementid", "pl-1");
        // Runs only init through the host, so the unit built below loads against an initialized
        // SDK.
        CustomHost.run("Dortania", "init", settings, activity);
        AdData adData = CustomHost.adData(settings);
        DortaniaCustomInterstitial unit = new DortaniaCustomInterstitial(new NetworkSettings("Dortania", settings));
        Callbacks callbacks = new Callbacks();
        InterstitialAdListener listener = callbacks.listener(InterstitialAdListener.class, "interstitial");
        unit.loadAd(adData, activity, listener);
        // Each idle lets the SDK's queued callbacks run before the next step, so load completes
        // before show and close has arrived before availability is checked.
        CustomHost.idle();
        unit.showAd(adData, listener);
        CustomHost.idle();
        assertEquals("interstitial.onAdClosed()", callbacks.lines().get(callbacks.lines().size() - 1));
        // Closing the shown ad must clear it, so isAdAvailable reports false for the same AdData.
        assertFalse(unit.isAdAvailable(adData));
    }

    @Test
    public void rewardedLoadsByEndpointIdShowsAndRewards() throws Exception {
        // Rewarded loads with endpointid in place of placementid.
        Callbacks callbacks = CustomHost.run("Dortania", "rewarded", settings("partnerkey", "pk-1", "endpointid", "ep-1"), activity);
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdShowSuccess()",
                "rewarded.onAdRewarded()", "rewarded.onAdClosed()"), callbacks.lines().subList(2, 7));
    }

    @Test
    public void bannerHandsOverItsViewAtTheRequestedHeight() throws Exception {
        Callbacks callbacks = CustomHost.run("Dortania", "banner", settings("partnerkey", "pk-1", "placementid", "pl-1"), activity);
        String height = String.valueOf((int) (50 * activity.getResources().getDisplayMetrics().density));
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).startsWith("banner.onAdLoadSuccess(com.dortania.sdk.api.adunits.DortaniaAdView"));
        // Width -1 is MATCH_PARENT, so only the height comes from the ad size: 50 dp truncated to
        // pixels.
        assertTrue(callbacks.lines().get(2).endsWith("LayoutParams(-1x" + height + "))"));
        assertEquals("banner.onAdOpened()", callbacks.lines().get(3));
    }

    @Test
    public void initWithoutPartnerKeyFailsWith1001() throws Exception {
        Callbacks callbacks = CustomHost.run("Dortania", "interstitial", settings("placementid", "pl-1"), activity);
        // Matched by prefix, because the message may continue past this text; the size check shows
        // that nothing follows the failure.
        assertTrue(callbacks.lines().get(1), callbacks.lines().get(1).startsWith("init.onInitFailed(1001, Partner key not found"));
        assertEquals(2, callbacks.lines().size());
    }

    @Test
    public void loadWithoutPlacementFailsAsNoFillWith3001() throws Exception {
        // With the partner key present, init succeeds and the load fails as NO_FILL 3001, the only
        // line from index 2.
        Callbacks callbacks = CustomHost.run("Dortania", "interstitial", settings("partnerkey", "pk-1"), activity);
        assertEquals(Arrays.asList("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_NO_FILL, 3001, No placement id or endpoint id set)"),
                callbacks.lines().subList(2, callbacks.lines().size()));
    }
}
