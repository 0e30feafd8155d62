/*
 * Tests the Prado interstitial, rewarded and banner adapters through CustomHost.run, plus one
 * interstitial unit built directly. Prado keeps a static initialized flag, which setUp resets
 * before each test. One test relies on that flag surviving between two runs inside the same test,
 * showing that once the SDK is initialized a later init succeeds even with empty credentials. The
 * other checks cover the show sequences, the banner width, the 1002 init failure for an empty
 * publisher id and the 1039 show failure before any load.
 */
package com.ironsource.adapters.custom.prado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import co.galvodex.sdk.Prado;

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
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
public class PradoCustomAdapterTest {
    /**
     * Built once through the helper below, whose unchecked wrapping lets it serve as a static
     * field initializer.
     */
    private static final JSONObject SETTINGS = settings("pub-1", "tok-1");

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field initialized = Prado.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    private static JSONObject settings(String publisherId, String token) {
        // Converts the checked JSONException that put declares into an IllegalStateException, so
        // callers need no throws clause.
        try {
            return new JSONObject().put("publisherId", publisherId).put("token", token);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("Prado", "interstitial", SETTINGS, activity);
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdShowSuccess()", "interstitial.onAdClosed()"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("Prado", "rewarded", SETTINGS, activity);
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdShowSuccess()",
                "rewarded.onAdRewarded()", "rewarded.onAdClosed()"), callbacks.lines().subList(2, 7));
    }

    @Test
    public void bannerHandsOverItsViewAt320x50() throws Exception {
        Callbacks callbacks = CustomHost.run("Prado", "banner", SETTINGS, activity);
        // 320 dp in pixels, truncated by the int cast rather than rounded: density 1.5 gives 480.
        // Only the width is checked.
        String density = String.valueOf((int) (320 * activity.getResources().getDisplayMetrics().density));
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).startsWith("banner.onAdLoadSuccess(co.galvodex.ads.banners.PradoBannerView"));
        assertTrue(callbacks.lines().get(2).contains("LayoutParams(" + density + "x"));
        assertEquals("banner.onAdOpened()", callbacks.lines().get(3));
    }

    @Test
    public void initWithoutPublisherIdFailsWith1002() throws Exception {
        Callbacks callbacks = CustomHost.run("Prado", "interstitial", settings("", "tok-1"), activity);
        assertEquals("init.onInitFailed(1002, Missing Publisher Id or Token)", callbacks.lines().get(1));
        // Two lines means the failed init ends the run before any load.
        assertEquals(2, callbacks.lines().size());
    }

    @Test
    public void secondInitSucceedsWithoutCredentialsOnceInitialized() throws Exception {
        // The first run initializes the SDK with valid credentials, and the flag stays set because
        // setUp runs only between tests.
        CustomHost.run("Prado", "interstitial", SETTINGS, activity);
        Callbacks callbacks = CustomHost.run("Prado", "interstitial", settings("", ""), activity);
        assertEquals("init.onInitSuccess()", callbacks.lines().get(1));
    }

    @Test
    public void showBeforeLoadFailsWith1039() {
        Callbacks callbacks = new Callbacks();
        PradoCustomInterstitial unit = new PradoCustomInterstitial(new NetworkSettings("Prado", SETTINGS));
        InterstitialAdListener listener = callbacks.listener(InterstitialAdListener.class, "interstitial");
        // isAdAvailable is false on a unit that never loaded, and showing it then reports 1039.
        assertFalse(unit.isAdAvailable(CustomHost.adData(SETTINGS)));
        unit.showAd(CustomHost.adData(SETTINGS), activity, listener);
        assertEquals(Arrays.asList("interstitial.onAdShowFailed(1039, Interstitial is not loaded)"), callbacks.lines());
    }
}
