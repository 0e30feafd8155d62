/*
 * Exercises the InMobi legacy adapter through LegacyHost for interstitial, rewarded, banner and
 * bidding-token flows, with and without a serverData bid, and compares the recorded lines with
 * fixed sequences. setUp clears the adapter's static init state, listener list and privacy values,
 * along with InMobiSdk's initialized, age and consent fields, so each run starts a fresh SDK init.
 * One test drives two adapter instances by hand to check that every listener waiting on a single
 * SDK init is answered exactly once. Token tests Base64-decode the bidding token and read the
 * consent, CCPA and age-restriction values carried in it.
 */
package com.ironsource.adapters.inmobi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.inmobi.sdk.InMobiSdk;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;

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
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class InMobiAdapterTest {
    /**
     * This JSON object is left unclosed: callers append a closing brace or extra keys plus the
     * brace, so the account and placement ids stay the same across tests.
     */
    private static final String IDS = "{\"accountId\":\"acc-1\",\"placementId\":\"1234\"";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK init and the privacy values are shared by all adapter instances
        for (String name : new String[]{"gdprConsent", "ageRestricted", "ccpaDoNotSell"}) {
            set(InMobiAdapter.class, name, null);
        }
        set(InMobiAdapter.class, "initStarted", new AtomicBoolean(false));
        // These two are reached directly rather than by reflection, and the state goes back to
        // INIT_STATE_NONE so the next adapter starts the SDK init itself.
        InMobiAdapter.mInitState = InMobiAdapter.InitState.INIT_STATE_NONE;
        InMobiAdapter.initCallbackListeners.clear();
        set(InMobiSdk.class, "initialized", false);
        set(InMobiSdk.class, "ageRestricted", false);
        set(InMobiSdk.class, "consent", new JSONObject());
    }

    /**
     * Writes a field through reflection with null as the target, so it works only for static
     * fields.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs one format through LegacyHost and returns every recorded line except the first.
     */
    private List<String> run(String format, String settings) throws Exception {
        List<String> lines = LegacyHost.run("InMobi", format, new JSONObject(settings), activity).lines();
        return lines.subList(1, lines.size());
    }

    private static final List<String> INTERSTITIAL = Arrays.asList("interstitial.onInterstitialInitSuccess()", "interstitial.onInterstitialAdReady()",
            "interstitial.onInterstitialAdOpened()", "interstitial.onInterstitialAdShowSucceeded()", "interstitial.onInterstitialAdClosed()");

    /**
     * Availability goes true on load and back to false before the ad opens, and the reward comes
     * before close.
     */
    private static final List<String> REWARDED_SHOW = Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(true)",
            "rewarded.onRewardedVideoAvailabilityChanged(false)", "rewarded.onRewardedVideoAdOpened()", "rewarded.onRewardedVideoAdStarted()",
            "rewarded.onRewardedVideoAdRewarded()", "rewarded.onRewardedVideoAdClosed()");

    /**
     * The banner must report a 320x50 view with matching LayoutParams.
     */
    private static final List<String> BANNER = Arrays.asList("banner.onBannerInitSuccess()",
            "banner.onBannerAdLoaded(com.inmobi.ads.InMobiBanner@320x50, LayoutParams(320x50))", "banner.onBannerAdShown()");

    @Test
    public void interstitialInitsLoadsAndShows() throws Exception {
        assertEquals(INTERSTITIAL, run("interstitial", IDS + "}"));
    }

    @Test
    public void eachAdapterThatAsksWhileTheSdkInitEndsIsAnsweredOnce() throws Exception {
        // These adapters are driven directly, so the front activity is set here first.
        ContextProvider.getInstance().updateActivity(activity);
        JSONObject config = new JSONObject(IDS + "}");
        Callbacks callbacks = new Callbacks();
        // The two adapter instances share the static init state that setUp reset.
        InMobiAdapter first = (InMobiAdapter) LegacyHost.start("InMobi");
        InMobiAdapter second = (InMobiAdapter) LegacyHost.start("InMobi");
        first.initInterstitial("", "", config, callbacks.listener(InterstitialSmashListener.class, "first"));
        // the first adapter starts the SDK init; its result is posted behind the init calls below
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Both the second interstitial init and a banner init on the first adapter arrive while
        // the SDK init result is still pending.
        second.initInterstitial("", "", config, callbacks.listener(InterstitialSmashListener.class, "second"));
        first.initBanners("", "", config, callbacks.listener(BannerSmashListener.class, "firstBanner"));
        CustomHost.idle();
        // Each listener must get one success, in this order; a duplicate or missing line means a
        // waiting listener was answered twice or dropped.
        assertEquals(Arrays.asList("first.onInterstitialInitSuccess()", "firstBanner.onBannerInitSuccess()",
                "second.onInterstitialInitSuccess()"), callbacks.lines());
    }

    @Test
    public void interstitialBiddingLoadsTheBidAndShows() throws Exception {
        assertEquals(INTERSTITIAL, run("interstitial", IDS + ",\"serverData\":\"bid-1\"}"));
    }

    @Test
    public void rewardedInitsLoadsByItselfShowsAndRewards() throws Exception {
        assertEquals(REWARDED_SHOW, run("rewarded", IDS + "}"));
    }

    @Test
    public void rewardedBiddingInitsThenLoadsTheBidShowsAndRewards() throws Exception {
        // With a bid, rewarded reports init success first and then the same show sequence as
        // without a bid.
        List<String> lines = run("rewarded", IDS + ",\"serverData\":\"bid-1\"}");
        assertEquals("rewarded.onRewardedVideoInitSuccess()", lines.get(0));
        assertEquals(REWARDED_SHOW, lines.subList(1, lines.size()));
    }

    @Test
    public void bannerLoadsAndShowsAt320x50() throws Exception {
        assertEquals(BANNER, run("banner", IDS + "}"));
    }

    @Test
    public void bannerBiddingLoadsTheBid() throws Exception {
        // A LARGE bannerSize in a bidding run still yields the 320x50 sequence.
        assertEquals(BANNER, run("banner", IDS + ",\"serverData\":\"bid-1\",\"bannerSize\":\"LARGE\"}"));
    }

    private static JSONObject token(String line) throws Exception {
        // Strips token= and the last two characters, so ...({token=abc}) gives abc, then decodes
        // that from Base64 as UTF-8 JSON.
        String token = line.substring(line.indexOf("token=") + 6, line.length() - 2);
        return new JSONObject(new String(Base64.decode(token, Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void biddingTokenOfEachAdUnitCarriesTheLoadExtras() throws Exception {
        List<String> lines = run("token", IDS + "}");
        assertEquals(4, lines.size());
        for (String line : lines.subList(1, 4)) {
            JSONObject extras = token(line).getJSONObject("extras");
            assertEquals("c_supersonic", extras.getString("tp"));
            assertEquals("4.3.16", extras.getString("tp-ver"));
        }
    }

    @Test
    public void consentCcpaAndAgeRestrictionReachTheSdk() throws Exception {
        JSONObject token = token(run("token", IDS + ",\"consent\":false,\"metaData\":{\"do_not_sell\":\"true\",\"inMobi_AgeRestricted\":\"TRUE\"}}").get(1));
        assertEquals("false", token.getJSONObject("consent").getString("gdpr_consent_available"));
        assertEquals("1", token.getJSONObject("extras").getString("do_not_sell"));
        assertEquals(true, token.getBoolean("age_restricted"));
        // Resets the static privacy values between the two runs; without it, the first run's age
        // and CCPA values would carry over.
        setUp();
        token = token(run("token", IDS + ",\"metaData\":{\"LevelPlay_Child_Directed\":\"yes\"}}").get(1));
        assertEquals("a value that is not a boolean is dropped", false, token.getBoolean("age_restricted"));
        assertEquals("no CCPA value, no do_not_sell", false, token.getJSONObject("extras").has("do_not_sell"));
    }

    @Test
    public void missingAccountIdOrPlacementIdFailsInit() throws Exception {
        // The message has two spaces before Empty account ID and must match exactly.
        assertEquals(Arrays.asList("interstitial.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed:  Empty account ID)"),
                run("interstitial", "{\"placementId\":\"1234\"}"));
        assertEquals(Arrays.asList("banner.onBannerInitFailed(errorCode:508, errorMessage:Banner init failed: Missing placementId)"),
                run("banner", "{\"accountId\":\"acc-1\",\"placementId\":\"banner-1\"}"));
        // A bid does not replace placementId, so rewarded init still fails.
        assertEquals(Arrays.asList("rewarded.onRewardedVideoInitFailed(errorCode:508, errorMessage:Rewarded Video init failed: Missing placementId)"),
                run("rewarded", "{\"accountId\":\"acc-1\",\"serverData\":\"bid-1\"}"));
    }

    @Test
    public void loadFailuresReachTheHostWithTheirCodes() throws Exception {
        // Index 1 skips the init line. An empty serverData gives a no-fill failure whose code
        // depends on the format: 1158 for interstitial, 1058 for rewarded and 606 for banner.
        assertEquals("interstitial.onInterstitialAdLoadFailed(errorCode:1158, errorMessage:No ad in the bid response( NO_FILL ))",
                run("interstitial", IDS + ",\"serverData\":\"\"}").get(1));
        assertEquals(Arrays.asList("rewarded.onRewardedVideoLoadFailed(errorCode:1058, errorMessage:No ad in the bid response( NO_FILL ))",
                "rewarded.onRewardedVideoAvailabilityChanged(false)"), run("rewarded", IDS + ",\"serverData\":\"\"}").subList(1, 3));
        assertEquals("banner.onBannerAdLoadFailed(errorCode:606, errorMessage:InMobi banner, onAdLoadFailed placementID <1234> with error: No ad in the bid response)",
                run("banner", IDS + ",\"serverData\":\"\"}").get(1));
        // A placementId of -5 fails the interstitial load as REQUEST_INVALID with code 510.
        assertEquals("interstitial.onInterstitialAdLoadFailed(errorCode:510, errorMessage:Load failed - Invalid placement id( REQUEST_INVALID ))",
                run("interstitial", "{\"accountId\":\"acc-1\",\"placementId\":\"-5\"}").get(1));
    }
}
