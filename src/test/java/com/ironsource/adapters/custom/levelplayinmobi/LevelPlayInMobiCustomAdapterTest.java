/*
 * Tests the LevelPlayInMobi adapters through LevelplayHost.run and by driving the unit and
 * listener classes directly. LevelPlayInMobiCustomAdapter and InMobiSdk both keep static state, so
 * setUp wipes it by reflection before each test. It clears the adapter's static AtomicBooleans,
 * empties its static collections and resets its other non-final, non-String statics, then sets the
 * SDK's initialized and ageRestricted flags back to false. The tests then check the show
 * sequences, the banner size, that consent and metadata settings reach the SDK and the adapter's
 * extras map, and the init and load validation errors. They also check how request status codes
 * become host error types and codes for each format.
 */
package com.ironsource.adapters.custom.levelplayinmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.adapters.custom.levelplayinmobi.listeners.InMobiBannerListener;
import com.ironsource.adapters.custom.levelplayinmobi.listeners.InMobiInterstitialListener;
import com.ironsource.adapters.custom.levelplayinmobi.listeners.InMobiRewardedListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.model.NetworkSettings;

import host.Callbacks;
import host.CustomHost;
import host.LevelplayHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class LevelPlayInMobiCustomAdapterTest {
    /**
     * The JSON is left unclosed so each test can append extra keys, or just the closing brace.
     */
    private static final String IDS = "{\"account_id\":\"acc-1\",\"placement_id\":\"1234567890\"";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (Field field : LevelPlayInMobiCustomAdapter.class.getDeclaredFields()) {
            // Instance fields and String constants are skipped, so only static state that can
            // carry over between tests is reset.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() == String.class) {
                continue;
            }
            field.setAccessible(true);
            // Static fields are read with a null receiver.
            Object value = field.get(null);
            // Containers are reset in place, which works even when the field is final and cannot
            // be reassigned.
            if (value instanceof AtomicBoolean) {
                ((AtomicBoolean) value).set(false);
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (!Modifier.isFinal(field.getModifiers())) {
                // Enum-typed statics go back to INIT_STATE_NONE, which field.set accepts only when
                // the field's type is InitState; any other non-final static is set to null.
                field.set(null, field.getType().isEnum() ? LevelPlayInMobiCustomAdapter.InitState.INIT_STATE_NONE : null);
            }
        }
        // The SDK flags are reset after the adapter's, so both sides begin each test uninitialized
        // and without age restriction.
        sdkField("initialized").set(null, false);
        sdkField("ageRestricted").set(null, false);
    }

    private static Field sdkField(String name) throws Exception {
        Field field = InMobiSdk.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        // Appending "}" closes IDS into the basic account and placement settings.
        Callbacks callbacks = LevelplayHost.run("LevelPlayInMobi", "interstitial", new JSONObject(IDS + "}"), activity);
        // For this network, visibility is reported before opened, and started comes after both.
        assertEquals(Arrays.asList("init.onInitSuccess()", "interstitial.onAdLoadSuccess()", "interstitial.onAdVisible()",
                "interstitial.onAdOpened()", "interstitial.onAdStarted()", "interstitial.onAdClosed()"), callbacks.lines().subList(1, 7));
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Callbacks callbacks = LevelplayHost.run("LevelPlayInMobi", "rewarded", new JSONObject(IDS + "}"), activity);
        assertEquals(Arrays.asList("rewarded.onAdLoadSuccess()", "rewarded.onAdVisible()", "rewarded.onAdOpened()",
                "rewarded.onAdStarted()", "rewarded.onAdRewarded()", "rewarded.onAdClosed()"), callbacks.lines().subList(2, 8));
    }

    @Test
    public void bannerHandsOverItsViewAt320x50() throws Exception {
        Callbacks callbacks = LevelplayHost.run("LevelPlayInMobi", "banner", new JSONObject(IDS + "}"), activity);
        // Banner width is 320 dp in pixels rounded with Math.round: at density 2.0 that is 640,
        // and the 50 dp height checked below becomes 100.
        int width = Math.round(320 * activity.getResources().getDisplayMetrics().density);
        // The view's text carries its size after the @ sign, so the line must begin with the class
        // name followed by the width.
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).startsWith("banner.onAdLoadSuccess(com.inmobi.ads.InMobiBanner@" + width + "x"));
        assertTrue(callbacks.lines().get(2).endsWith("LayoutParams(" + width + "x" + Math.round(50 * activity.getResources().getDisplayMetrics().density) + "))"));
        assertEquals("banner.onAdOpened()", callbacks.lines().get(3));
    }

    @Test
    public void consentAndMetaDataReachInMobi() throws Exception {
        // Adds consent true and a metaData object in which do_not_sell and
        // LevelPlay_Child_Directed are both the string "true".
        LevelplayHost.run("LevelPlayInMobi", "interstitial", new JSONObject(IDS
                + ",\"consent\":true,\"metaData\":{\"do_not_sell\":\"true\",\"LevelPlay_Child_Directed\":\"true\"}}"), activity);
        // Consent arrives in the SDK's static consent object as gdpr_consent_available set to the
        // string "true".
        assertEquals("{\"gdpr_consent_available\":\"true\"}", sdkField("consent").get(null).toString());
        // The child-directed flag turns the SDK's static ageRestricted to true; setUp had set it
        // to false.
        assertEquals(true, sdkField("ageRestricted").get(null));
        // A do_not_sell value of "true" is stored in the adapter's extras map as "1".
        assertEquals("1", LevelPlayInMobiCustomAdapter.Companion.getExtrasMap().get("do_not_sell"));
    }

    @Test
    public void initWithoutAccountIdFails() throws Exception {
        Callbacks callbacks = LevelplayHost.run("LevelPlayInMobi", "interstitial", new JSONObject("{\"placement_id\":\"1\"}"), activity);
        // The message has two spaces after the comma, and the expected text must match it exactly.
        assertEquals(Arrays.asList("init.onInitFailed(508,  init failed: account_id is empty)"), callbacks.lines().subList(1, 2));
    }

    @Test
    public void missingPlacementIdAndShowBeforeLoadFail() {
        Callbacks callbacks = new Callbacks();
        // Empty network settings and empty ad data leave placement_id absent.
        LevelPlayInMobiCustomInterstitial unit = new LevelPlayInMobiCustomInterstitial(new NetworkSettings("LevelPlayInMobi", new JSONObject()));
        InterstitialAdListener listener = callbacks.listener(InterstitialAdListener.class, "interstitial");
        unit.loadAd(CustomHost.adData(new JSONObject()), activity, listener);
        unit.showAd(CustomHost.adData(new JSONObject()), activity, listener);
        // Both failures use 508: the load is rejected for the placement id, and the show that
        // follows is rejected because nothing was loaded.
        assertEquals(Arrays.asList("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 508, Invalid placement_id)",
                "interstitial.onAdShowFailed(508, Ad not ready)"), callbacks.lines());
    }

    @Test
    public void loadErrorsMapToTypeAndCode() {
        Callbacks callbacks = new Callbacks();
        InMobiAdRequestStatus noFill = new InMobiAdRequestStatus(StatusCode.NO_FILL).setCustomMessage("none");
        InMobiAdRequestStatus invalid = new InMobiAdRequestStatus(StatusCode.REQUEST_INVALID).setCustomMessage("bad");
        // The listeners are built directly with a placement id of "1" and fed SDK statuses by
        // hand, so no real request is made.
        InMobiInterstitialListener interstitial = new InMobiInterstitialListener(callbacks.listener(InterstitialAdListener.class, "interstitial"), "1");
        InMobiInterstitial ad = new InMobiInterstitial(activity, 1, interstitial);
        interstitial.onAdLoadFailed(ad, noFill);
        interstitial.onAdLoadFailed(ad, invalid);
        new InMobiRewardedListener(callbacks.listener(RewardedVideoAdListener.class, "rewarded"), "1").onAdLoadFailed(ad, noFill);
        new InMobiBannerListener(callbacks.listener(BannerAdListener.class, "banner"), "1", new FrameLayout.LayoutParams(1, 1))
                .onAdLoadFailed(new InMobiBanner(activity, 1), noFill);
        // NO_FILL maps to 1158 for interstitial, 1058 for rewarded and 606 for banner, and banner
        // reports it as INTERNAL with an extra space before the status name. REQUEST_INVALID on
        // interstitial becomes INTERNAL 510 with a "Load failed - " prefix.
        assertEquals(Arrays.asList("interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_NO_FILL, 1158, none( NO_FILL ))",
                "interstitial.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 510, Load failed - bad( REQUEST_INVALID ))",
                "rewarded.onAdLoadFailed(ADAPTER_ERROR_TYPE_NO_FILL, 1058, none( NO_FILL ))",
                "banner.onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 606, none(  NO_FILL ))"), callbacks.lines());
    }
}
