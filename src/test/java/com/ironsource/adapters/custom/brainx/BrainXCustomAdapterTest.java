/*
 * Checks the BrainX adapter through the shared test host and through a directly built interstitial
 * unit. It covers load and show per ad kind and banner sizing with rounding. It also covers app-id
 * validation, where only a numeric value passes, and the failures when a unit loads or shows
 * without an init. setUp clears the SDK's static initialized flag, so the direct-unit test really
 * runs against an uninitialized SDK.
 */
package com.ironsource.adapters.custom.brainx;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.td.core.TDSDK;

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
public class BrainXCustomAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field initialized = TDSDK.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * The placement and user id are fixed; only the app id varies, and the passing tests use a
     * numeric string.
     */
    private static JSONObject settings(String appId) throws Exception {
        return new JSONObject().put("appid", appId).put("placementid", "plc-1").put("userId", "user-7");
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("BrainX", "interstitial", settings("1024"), activity);
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdClosed()"), callbacks.lines().subList(1, 5));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("BrainX", "rewarded", settings("1024"), activity);
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdRewarded()",
                "rewarded.onAdClosed()"), callbacks.lines().subList(2, 6));
    }

    @Test
    public void bannerHandsOverItsViewAtTheRequestedSize() throws Exception {
        Callbacks callbacks = CustomHost.run("BrainX", "banner", settings("1024"), activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // Unlike the other banner tests, the pixel size is rounded by adding 0.5 before
        // truncating; at density 1.33 this gives 426x67 where plain truncation would give 425x66.
        String size = (int) (320 * density + 0.5f) + "x" + (int) (50 * density + 0.5f);
        assertEquals(Arrays.asList("banner.onAdLoadSuccess(com.td.out.TDBannerAdView@0x0, LayoutParams(" + size + "))",
                "banner.onAdOpened()"), callbacks.lines().subList(2, 4));
    }

    @Test
    public void missingOrNonNumericAppIdFailsAsEmptyAppId() throws Exception {
        // One run omits appid altogether and the other passes text that is not a number.
        Callbacks missing = CustomHost.run("BrainX", "interstitial", new JSONObject().put("placementid", "plc-1"), activity);
        Callbacks text = CustomHost.run("BrainX", "interstitial", settings("app"), activity);
        assertEquals(Arrays.asList("init.onInitFailed(1001, app id is empty)"), missing.lines().subList(1, missing.lines().size()));
        // Both cases must record exactly the same single line after index 0, so a non-numeric app
        // id is reported as if it were empty.
        assertEquals(missing.lines().subList(1, 2), text.lines().subList(1, text.lines().size()));
    }

    @Test
    public void loadBeforeInitFailsAsInternalAndShowFailsAsInvalid() throws Exception {
        Callbacks callbacks = new Callbacks();
        BrainXCustomInterstitial unit = new BrainXCustomInterstitial(new NetworkSettings("BrainX", settings("1024")));
        InterstitialAdListener listener = callbacks.listener(InterstitialAdListener.class, "interstitial");
        unit.loadAd(CustomHost.adData(settings("1024")), activity, listener);
        // Idling delivers the load failure before showAd runs, which keeps the two expected lines
        // in this order.
        CustomHost.idle();
        unit.showAd(CustomHost.adData(settings("1024")), activity, listener);
        // With no init, load fails as INTERNAL 1002; the show that follows fails with 2002 because
        // nothing was loaded.
        assertEquals(Arrays.asList("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, sdk is not initialized)",
                "interstitial.onAdShowFailed(2002, ad is invalid)"), callbacks.lines());
    }
}
