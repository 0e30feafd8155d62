/*
 * Robolectric tests run the Pangle adapter through LegacyHost for interstitial, rewarded, banner
 * and bidding-token flows. They also drive adapter instances by hand to cover shows before load
 * and a failing SDK init. setUp gives ContextProvider the new activity and resets the adapter's
 * and the SDK's static init state, so every test starts before SDK init. APP is an unclosed JSON
 * object: each test appends its extra fields and the closing brace. run drops the first recorded
 * line, and token() extracts and decodes a bidding token so its JSON fields can be checked.
 */
package com.ironsource.adapters.pangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

import host.Callbacks;
import host.CustomHost;
import host.LegacyHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PangleAdapterTest {
    /**
     * The closing brace is missing, so callers finish the object with '}' or with extra fields
     * such as ',"serverData":"adm-1"}'.
     */
    private static final String APP = "{\"appID\":\"app-1\",\"slotID\":\"slot-1\"";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Besides being passed to the host, the activity is registered with ContextProvider.
        ContextProvider.getInstance().updateActivity(activity);
        // the SDK init is shared by all adapter instances: start each test before it
        set(PangleAdapter.class, "initStarted", new AtomicBoolean(false));
        set(PangleAdapter.class, "configBuilder", new TTAdConfig.Builder());
        set(PangleAdapter.class, "pendingInitCallbacks", new HashSet<>());
        set(TTAdSdk.class, "adManager", null);
        // adNative and initState are assigned directly rather than through set, since the test can
        // reach them from its package.
        PangleAdapter.adNative = null;
        PangleAdapter.initState = PangleAdapter.InitState.INIT_STATE_NONE;
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private List<String> run(String format, String settings) throws Exception {
        // The first recorded line is dropped, so index 0 of the result is the line that followed
        // it.
        List<String> lines = LegacyHost.run("Pangle", format, new JSONObject(settings), activity).lines();
        return lines.subList(1, lines.size());
    }

    private static final List<String> INTERSTITIAL = Arrays.asList("interstitial.onInterstitialInitSuccess()", "interstitial.onInterstitialAdReady()",
            "interstitial.onInterstitialAdOpened()", "interstitial.onInterstitialAdShowSucceeded()", "interstitial.onInterstitialAdClosed()");

    /**
     * These are the rewarded lines from availability true through close. The plain run must
     * produce exactly these, and the bidding run prefixes them with an init-success line.
     */
    private static final List<String> REWARDED_SHOW = Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(true)",
            "rewarded.onRewardedVideoAvailabilityChanged(false)", "rewarded.onRewardedVideoAdOpened()", "rewarded.onRewardedVideoAdStarted()",
            "rewarded.onRewardedVideoAdEnded()", "rewarded.onRewardedVideoAdRewarded()", "rewarded.onRewardedVideoAdClosed()");

    @Test
    public void interstitialInitsLoadsAndShows() throws Exception {
        assertEquals(INTERSTITIAL, run("interstitial", APP + "}"));
    }

    @Test
    public void interstitialBiddingLoadsTheBidAndShows() throws Exception {
        assertEquals(INTERSTITIAL, run("interstitial", APP + ",\"serverData\":\"adm-1\"}"));
    }

    @Test
    public void rewardedInitsLoadsByItselfShowsAndRewards() throws Exception {
        assertEquals(REWARDED_SHOW, run("rewarded", APP + "}"));
    }

    @Test
    public void rewardedBiddingInitsThenLoadsTheBidShowsAndRewards() throws Exception {
        List<String> lines = run("rewarded", APP + ",\"serverData\":\"adm-1\"}");
        assertEquals("rewarded.onRewardedVideoInitSuccess()", lines.get(0));
        assertEquals(REWARDED_SHOW, lines.subList(1, lines.size()));
    }

    @Test
    public void bannerLoadsItsViewAt320x50() throws Exception {
        assertEquals(Arrays.asList("banner.onBannerInitSuccess()", "banner.onBannerAdLoaded(android.widget.FrameLayout@320x50, LayoutParams(320x50))",
                "banner.onBannerAdShown()"), run("banner", APP + "}"));
    }

    @Test
    public void bannerBiddingLoadsARectangle() throws Exception {
        // Index 1 is the line after banner init. bannerSize RECTANGLE on a bid must give 300x250
        // rather than the 320x50 of the plain banner.
        assertEquals("banner.onBannerAdLoaded(android.widget.FrameLayout@300x250, LayoutParams(300x250))",
                run("banner", APP + ",\"serverData\":\"adm-1\",\"bannerSize\":\"RECTANGLE\"}").get(1));
    }

    private static JSONObject token(String line) throws Exception {
        // The token runs from just after 'token=' (6 characters) to two characters before the end,
        // which cuts off the trailing '})'. For 'x({token=abc})' this yields 'abc', which is then
        // Base64-decoded and parsed as JSON.
        String token = line.substring(line.indexOf("token=") + 6, line.length() - 2);
        return new JSONObject(new String(Base64.decode(token, Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void biddingTokenOfEachAdUnitNamesAppAndSlot() throws Exception {
        List<String> lines = run("token", APP + "}");
        assertEquals(4, lines.size());
        for (String line : lines.subList(1, 4)) {
            JSONObject token = token(line);
            assertEquals("app-1", token.getString("app_id"));
            assertEquals("slot-1", token.getString("code_id"));
        }
    }

    @Test
    public void consentAndCoppaReachTheSdkInvertedAndAsAChildFlag() throws Exception {
        // consent true must arrive inverted, as gdpr 0, and pangle_coppa "1" must arrive as coppa
        // 1.
        JSONObject token = token(run("token", APP + ",\"consent\":true,\"metaData\":{\"pangle_coppa\":\"1\"}}").get(1));
        assertEquals(0, token.getInt("gdpr"));
        assertEquals(1, token.getInt("coppa"));
        // setUp runs again so that the second token comes from a fresh SDK init instead of the
        // state left by the first run.
        setUp();
        token = token(run("token", APP + ",\"consent\":false,\"metaData\":{\"Pangle_COPPA\":\"true\"}}").get(1));
        // With consent false, gdpr must be 1.
        assertEquals(1, token.getInt("gdpr"));
        assertEquals("a COPPA value other than 0 or 1 is dropped", -1, token.getInt("coppa"));
    }

    @Test
    public void missingAppIdOrSlotIdFailsInitWithTheAdaptersError() throws Exception {
        // A missing appID or slotID fails init with 508 and names the missing param. For rewarded,
        // the same missing slotID shows up only as availability false.
        assertEquals(Arrays.asList("interstitial.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed: missing param = appID)"),
                run("interstitial", "{\"slotID\":\"slot-1\"}"));
        assertEquals(Arrays.asList("banner.onBannerInitFailed(errorCode:508, errorMessage:Banner init failed: missing param = slotID)"),
                run("banner", "{\"appID\":\"app-1\"}"));
        assertEquals(Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(false)"), run("rewarded", "{\"appID\":\"app-1\"}"));
    }

    @Test
    public void showBeforeLoadFails() throws Exception {
        JSONObject config = new JSONObject(APP + "}");
        Callbacks callbacks = new Callbacks();
        AbstractAdapter adapter = LegacyHost.start("Pangle");
        InterstitialSmashListener interstitial = callbacks.listener(InterstitialSmashListener.class, "interstitial");
        RewardedVideoSmashListener rewarded = callbacks.listener(RewardedVideoSmashListener.class, "rewarded");
        // Both units are initialised with the same config, and CustomHost.idle() runs before any
        // show. The two init successes must therefore come first in the lines.
        adapter.initInterstitial("", "", config, interstitial);
        adapter.initRewardedVideoWithCallback("", "", config, rewarded);
        CustomHost.idle();
        // No load was requested, so both shows must fail with 509. The rewarded unit then also
        // reports availability false.
        adapter.showInterstitial(config, interstitial);
        adapter.showRewardedVideo(config, rewarded);
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()", "rewarded.onRewardedVideoInitSuccess()",
                "interstitial.onInterstitialAdShowFailed(errorCode:509, errorMessage:Interstitial show failed - Pangle - show failed no ad found)",
                "rewarded.onRewardedVideoAdShowFailed(errorCode:509, errorMessage:Rewarded Video show failed - Pangle - show failed no ad found)",
                "rewarded.onRewardedVideoAvailabilityChanged(false)"), callbacks.lines());
    }

    @Test
    public void sdkInitFailureReachesEveryWaitingListenerAndLaterInitsFailAtOnce() throws Exception {
        // appID is a single space, and the expected lines show the SDK init failing rather than
        // the adapter's missing-param check.
        JSONObject config = new JSONObject("{\"appID\":\" \",\"slotID\":\"slot-1\"}");
        JSONObject autoLoad = new JSONObject("{\"appID\":\" \",\"slotID\":\"slot-2\"}");
        Callbacks callbacks = new Callbacks();
        AbstractAdapter first = LegacyHost.start("Pangle");
        AbstractAdapter second = LegacyHost.start("Pangle");
        first.initInterstitial("", "", config, callbacks.listener(InterstitialSmashListener.class, "interstitial"));
        first.initRewardedVideoWithCallback("", "", config, callbacks.listener(RewardedVideoSmashListener.class, "rewarded"));
        // initAndLoadRewardedVideo must report the failure only as availability false, on the
        // 'autoload' listener.
        first.initAndLoadRewardedVideo("", "", autoLoad, callbacks.listener(RewardedVideoSmashListener.class, "autoload"));
        // The banner is initialised on a second adapter instance, yet it must receive the same SDK
        // init failure as the first instance's units.
        second.initBanners("", "", config, callbacks.listener(BannerSmashListener.class, "banner"));
        CustomHost.idle();
        // The lines are compared as sets, so the order in which the waiting listeners are told is
        // not checked, only that each listed failure arrived.
        assertEquals(new HashSet<>(Arrays.asList(
                "interstitial.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed: Pangle sdk init failed)",
                "rewarded.onRewardedVideoInitFailed(errorCode:508, errorMessage:Rewarded Video init failed: null)",
                "autoload.onRewardedVideoAvailabilityChanged(false)",
                "banner.onBannerInitFailed(errorCode:508, errorMessage:Banner init failed: Pangle sdk init failed)")), new HashSet<>(callbacks.lines()));
        // After the failure, a new instance with valid settings must still fail its init. Its line
        // sits at index 4, right after the four failures above.
        LegacyHost.start("Pangle").initInterstitial("", "", new JSONObject(APP + "}"), callbacks.listener(InterstitialSmashListener.class, "later"));
        assertEquals("later.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed: Pangle SDK init failed)", callbacks.lines().get(4));
    }

    @Test
    public void noFillOnABannerBidIsReportedAs606() throws Exception {
        // An empty serverData on a banner bid must fail the load with 606 and error code 20001.
        // Only the start of the message is compared.
        List<String> lines = run("banner", APP + ",\"serverData\":\"\"}");
        assertTrue(lines.get(1), lines.get(1).startsWith("banner.onBannerAdLoadFailed(errorCode:606, errorMessage:load failed for placementId = slot-1, error code = 20001"));
    }
}
