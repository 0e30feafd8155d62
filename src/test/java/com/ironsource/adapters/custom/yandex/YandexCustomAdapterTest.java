/*
 * Drives the Yandex custom adapter through CustomHost for interstitial, rewarded and banner units
 * and checks the ordered callback lines it records. It also checks the consent value left in
 * MobileAds and how load errors map to an error type and code. Every test starts from a fresh
 * Activity, and setUp resets MobileAds' private initialized and userConsent fields by reflection,
 * so no test sees an SDK init or consent from an earlier one. Some tests skip the host and call an
 * ad unit or event handler directly, with a Callbacks recorder as the listener.
 */
package com.ironsource.adapters.custom.yandex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ironsource.adapters.custom.yandex.base.AdRequestErrorConverter;
import com.ironsource.adapters.custom.yandex.interstitial.InterstitialAdEventHandler;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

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
public class YandexCustomAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These are static fields, since null is the target, so an init or consent left by an
        // earlier test would change what the next run records.
        sdkField("initialized").set(null, false);
        sdkField("userConsent").set(null, null);
    }

    /**
     * Looks up a private field of MobileAds and opens it for reflection; callers pass null as the
     * target because the fields are static.
     */
    private static Field sdkField(String name) throws Exception {
        Field field = MobileAds.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CustomHost.run("Yandex", "interstitial", new JSONObject("{\"blockId\":\"R-M-1-1\"}"), activity);
        // The slice from 1 to 6 skips the first recorded line and expects init success before the
        // load, then show success, open and close in that order.
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdShowSuccess()",
                "interstitial.onAdOpened()", "interstitial.onAdClosed()"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = CustomHost.run("Yandex", "rewarded", new JSONObject("{\"blockId\":\"R-M-1-2\"}"), activity);
        // The slice from 2 to 7 skips two leading lines, so the check starts at the load and
        // requires the reward to come after open and before close.
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdShowSuccess()", "rewarded.onAdOpened()",
                "rewarded.onAdRewarded()", "rewarded.onAdClosed()"), callbacks.lines().subList(2, 7));
    }

    @Test
    public void bannerLoadsItsViewAndLogsTheImpression() throws Exception {
        Callbacks callbacks = CustomHost.run("Yandex", "banner", new JSONObject("{\"blockId\":\"R-M-1-3\"}"), activity);
        // LayoutParams(-1x-2) is match-parent width and wrap-content height, while the view itself
        // reports 0x0 here.
        assertEquals(Arrays.asList("banner.onAdLoadSuccess(" + BannerAdView.class.getName() + "@0x0, LayoutParams(-1x-2))",
                "banner.onAdOpened()"), callbacks.lines().subList(2, 4));
        // An empty blockId fails the load with code 1002, the same as the missing-key case below.
        assertEquals("banner.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, Invalid ad configuration)",
                CustomHost.run("Yandex", "banner", new JSONObject("{\"blockId\":\"\"}"), activity).lines().get(2));
    }

    @Test
    public void consentReachesTheSdk() throws Exception {
        CustomHost.run("Yandex", "interstitial", new JSONObject("{\"blockId\":\"R-M-1-1\",\"consent\":false}"), activity);
        // A consent of false in the settings must end up in the static userConsent field that is
        // read back here.
        assertEquals(false, sdkField("userConsent").get(null));
    }

    @Test
    public void missingAdUnitIdFailsWith1002() throws Exception {
        Callbacks callbacks = CustomHost.run("Yandex", "interstitial", new JSONObject(), activity);
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, Invalid ad configuration)"),
                callbacks.lines().subList(1, 3));
    }

    @Test
    public void showBeforeLoadFailsWith1001() throws Exception {
        Callbacks callbacks = new Callbacks();
        // The unit is built with empty settings and never loaded, so showAd has no ad and must
        // answer with code 1001 as its only line.
        YandexCustomRewardedVideo unit = new YandexCustomRewardedVideo(new NetworkSettings("Yandex", new JSONObject()));
        unit.showAd(CustomHost.adData(new JSONObject()), activity, callbacks.listener(RewardedVideoAdListener.class, "rewarded"));
        assertEquals(Arrays.asList("rewarded.onAdShowFailed(1001, There is no available ad to show)"), callbacks.lines());
    }

    @Test
    public void loadErrorsMapToTypeAndCode() {
        Callbacks callbacks = new Callbacks();
        InterstitialAdEventHandler handler = new InterstitialAdEventHandler(new AdRequestErrorConverter(),
                callbacks.listener(InterstitialAdListener.class, "interstitial"));
        // Each SDK error code is fed once. Codes 0 and 1 map to internal 1000, 2 maps to internal
        // 1002, and 4 and 9 map to no-fill 1001, with the SDK message passed through unchanged.
        for (int code : new int[]{0, 1, 2, 4, 9}) {
            handler.onAdFailedToLoad(new AdRequestError(code, "e" + code));
        }
        assertEquals(Arrays.asList("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1000, e0)",
                "interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1000, e1)",
                "interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002, e2)",
                "interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_NO_FILL, 1001, e4)",
                "interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_NO_FILL, 1001, e9)"), callbacks.lines());
    }
}
