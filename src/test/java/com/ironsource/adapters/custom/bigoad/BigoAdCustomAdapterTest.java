/*
 * Checks the BigoAd adapter through the shared test host and by calling its classes directly. The
 * tests cover load and show for each ad kind, extra host rules parsed from the app id, missing-id
 * failures, showing before a load, and the SDK-to-host error mapping. setUp clears the SDK's
 * static initialized flag. showBeforeLoadFailsWith1000 builds an interstitial unit without any
 * init, and the mapping test calls BigoAdCustomHelper.convertToAdapterError with no host at all.
 */
package com.ironsource.adapters.custom.bigoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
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
import java.util.Map;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;

@RunWith(RobolectricTestRunner.class)
public class BigoAdCustomAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field initialized = BigoAdSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * The app id goes under appId and the slot under adSlotId; the app id may carry a query-like
     * suffix, which the host-rules test uses.
     */
    private static JSONObject settings(String appId, String slotId) throws Exception {
        return new JSONObject().put("appId", appId).put("adSlotId", slotId);
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("BigoAd", "interstitial", settings("app-1", "slot-1"), activity);
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdOpened()",
                "interstitial.onAdShowSuccess()", "interstitial.onAdClosed()"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("BigoAd", "rewarded", settings("app-1", "slot-1"), activity);
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdOpened()", "rewarded.onAdShowSuccess()",
                "rewarded.onAdRewarded()", "rewarded.onAdClosed()"), callbacks.lines().subList(2, 7));
    }

    @Test
    public void bannerHandsOverItsViewAt320dpWide() throws Exception {
        Callbacks callbacks = CustomHost.run("BigoAd", "banner", settings("app-1", "slot-1"), activity);
        String width = String.valueOf((int) (320 * activity.getResources().getDisplayMetrics().density));
        // The banner line is matched by prefix and by width only, because its height is not
        // asserted; the width is 320 dp truncated to pixels.
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).startsWith("banner.onAdLoadSuccess(android.widget.FrameLayout"));
        assertTrue(callbacks.lines().get(2).contains("LayoutParams(" + width + "x"));
        assertEquals("banner.onAdOpened()", callbacks.lines().get(3));
    }

    @Test
    public void initPassesHostRulesAfterTheAppId() throws Exception {
        // Only init runs here; after the "?" the app id carries key=value pairs joined by "&".
        Callbacks callbacks = CustomHost.run("BigoAd", "init", settings("app-1?CN=cn.example.test&US=&XX", "slot-1"), activity);
        assertEquals("init.onInitSuccess()", callbacks.lines().get(1));
        Field hosts = BigoAdSdk.class.getDeclaredField("EXTRA_HOSTS");
        hosts.setAccessible(true);
        Map<?, ?> extraHosts = (Map<?, ?>) hosts.get(null);
        // A pair with a value is kept, while one with an empty value (US=) or no "=" at all (XX)
        // must not be added to EXTRA_HOSTS.
        assertEquals("cn.example.test", extraHosts.get("CN"));
        assertTrue(!extraHosts.containsKey("US") && !extraHosts.containsKey("XX"));
    }

    @Test
    public void missingAppIdOrSlotIdFailsWith1002() throws Exception {
        Callbacks callbacks = CustomHost.run("BigoAd", "interstitial", settings("", "slot-1"), activity);
        assertEquals(Arrays.asList("init.onInitFailed(1002, Missing required app id.)"), callbacks.lines().subList(1, 2));
        // The second run uses a valid app id, so init succeeds and the empty slot id fails at
        // banner load on index 2, with type INTERNAL.
        callbacks = CustomHost.run("BigoAd", "banner", settings("app-1", ""), activity);
        assertEquals("banner.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, Missing required slot id.)", callbacks.lines().get(2));
    }

    @Test
    public void showBeforeLoadFailsWith1000() throws Exception {
        Callbacks callbacks = new Callbacks();
        BigoAdCustomInterstitial unit = new BigoAdCustomInterstitial(new NetworkSettings("BigoAd", settings("app-1", "slot-1")));
        // No load has happened, so showAd must report the failure at once; it is the only line
        // recorded, without idling the host.
        unit.showAd(CustomHost.adData(settings("app-1", "slot-1")), activity, callbacks.listener(InterstitialAdListener.class, "interstitial"));
        assertEquals(Arrays.asList("interstitial.onAdShowFailed(1000, The Interstitial ad is not ready.)"), callbacks.lines());
    }

    @Test
    public void sdkErrorCodesMapToHostErrors() {
        // Each pair is SDK code then expected host code, matched by index with types: 2000 gives
        // 1001 AD_EXPIRED, 1004 gives 1000 NO_FILL, 1001 gives 1002 INTERNAL, and 1000 gives 1000
        // INTERNAL.
        int[][] cases = {{2000, 1001}, {1004, 1000}, {1001, 1002}, {1000, 1000}};
        AdapterErrorType[] types = {AdapterErrorType.ADAPTER_ERROR_TYPE_AD_EXPIRED, AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL};
        for (int i = 0; i < cases.length; i++) {
            BigoAdCustomHelper.AdapterError error = BigoAdCustomHelper.convertToAdapterError(new AdError(cases[i][0], "m" + i));
            assertEquals(types[i], error.errorType);
            assertEquals(cases[i][1], error.errorCode);
            // The SDK message passes through unchanged.
            assertEquals("m" + i, error.errorMsg);
        }
    }
}
