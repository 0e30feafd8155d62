/*
 * Runs the HyprMX adapter through LegacyHost for interstitial, rewarded, banner and bidding-token
 * flows and checks the recorded callback lines or the decoded session token. The adapter and the
 * HyprMX singleton keep init state, listeners and loaded ads in static or singleton fields, so
 * setUp restores each of them to its empty state by reflection before every test. Token tests find
 * the bidding success line with a regular expression, Base64-decode it, and look for the
 * distributor, consent and age-restriction values.
 */
package com.ironsource.adapters.hyprmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.hyprmx.android.sdk.banner.HyprMXBannerView;
import com.hyprmx.android.sdk.core.HyprMX;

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
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HyprMXAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field state = field(HyprMXAdapter.class, "mInitState");
        // The enum type of mInitState is not named here, so it is taken from the field's own type
        // and NOT_INIT is looked up by name.
        state.set(null, Enum.valueOf(state.getType().asSubclass(Enum.class), "NOT_INIT"));
        field(HyprMXAdapter.class, "mInitCalled").set(null, new AtomicBoolean(false));
        ((Collection<?>) field(HyprMXAdapter.class, "initCallbackListeners").get(null)).clear();
        // Both holders keep loaded ads in a hyprMXAds map, and clearing them stops a test from
        // showing an ad left by an earlier one.
        for (String holder : new String[]{"mRewardedVideoAds", "mInterstitialAds"}) {
            ((Map<?, ?>) field(HyprMXAdHolder.class, "hyprMXAds").get(field(HyprMXAdapter.class, holder).get(null))).clear();
        }
        // HyprMX.INSTANCE is the target because these are instance fields of the singleton, not
        // static fields.
        field(HyprMX.class, "distributorId").set(HyprMX.INSTANCE, null);
        field(HyprMX.class, "consentStatus").set(HyprMX.INSTANCE, null);
        field(HyprMX.class, "ageRestricted").set(HyprMX.INSTANCE, false);
    }

    /**
     * Returns a private field of the given type opened for access; callers pass null as the target
     * for static fields.
     */
    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Every test uses distributor dist-1, and an empty propertyId is the case that must fail init.
     */
    private static JSONObject settings(String propertyId) throws Exception {
        return new JSONObject().put("distributorId", "dist-1").put("propertyId", propertyId);
    }

    /** The session token handed to the host, decoded. */
    private static String token(Callbacks callbacks) {
        // Lines are joined with newlines, and the dot does not match a newline, so the greedy (.*)
        // stops within the success line and captures only the token before the closing braces.
        Matcher matcher = Pattern.compile("collectInterstitialBiddingData\\.onSuccess\\(\\{token=(.*)\\}\\)").matcher(String.join("\n", callbacks.lines()));
        // The message is the full line list, so a missing token line reports everything that was
        // recorded.
        assertTrue(callbacks.lines().toString(), matcher.find());
        return new String(Base64.decode(matcher.group(1), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = LegacyHost.run("HyprMX", "interstitial", settings("prop-1"), activity);
        assertEquals(Arrays.asList("interstitial.onInterstitialInitSuccess()", "interstitial.onInterstitialAdReady()",
                "interstitial.onInterstitialAdOpened()", "interstitial.onInterstitialAdShowSucceeded()",
                "interstitial.onInterstitialAdClosed()"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void rewardedLoadsOnInitShowsAndRewards() throws Exception {
        Callbacks callbacks = LegacyHost.run("HyprMX", "rewarded", settings("prop-1"), activity);
        assertEquals(Arrays.asList("rewarded.onRewardedVideoAvailabilityChanged(true)", "rewarded.onRewardedVideoAdOpened()",
                "rewarded.onRewardedVideoAdStarted()", "rewarded.onRewardedVideoAdRewarded()",
                "rewarded.onRewardedVideoAdClosed()"), callbacks.lines().subList(1, 6));
    }

    @Test
    public void bannerLoadsAndRelaysATap() throws Exception {
        Callbacks callbacks = LegacyHost.run("HyprMX", "banner", settings("prop-1").put("serverData", "bid-1"), activity);
        // The expected width is 320 dp truncated to whole pixels, so density 1.5 gives 480.
        String density = String.valueOf((int) (320 * activity.getResources().getDisplayMetrics().density));
        assertTrue(callbacks.lines().get(2), callbacks.lines().get(2).startsWith("banner.onBannerAdLoaded(" + HyprMXBannerView.class.getName()));
        assertTrue(callbacks.lines().get(2).contains("LayoutParams(" + density + "x"));
        // The banner view is found in the activity's window and clicked, and idling then lets the
        // click and the screen presented and dismissed callbacks be recorded.
        find(activity.getWindow().getDecorView(), HyprMXBannerView.class).performClick();
        CustomHost.idle();
        assertEquals(Arrays.asList("banner.onBannerAdShown()", "banner.onBannerAdClicked()", "banner.onBannerAdScreenPresented()",
                "banner.onBannerAdScreenDismissed()"), callbacks.lines().subList(3, 7));
    }

    private static View find(View view, Class<?> type) {
        // Depth-first search that returns the first view of the given type, the root included, or
        // null when there is none.
        if (type.isInstance(view)) {
            return view;
        }
        // Because the instanceof test sits in the loop condition, a plain View ends the loop at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void biddingTokenComesAfterInit() throws Exception {
        Callbacks callbacks = LegacyHost.run("HyprMX", "token", settings("prop-1"), activity);
        // The token must begin with the distributor id followed by the mediation entry.
        assertTrue(token(callbacks), token(callbacks).startsWith("distributorId=dist-1;mediation=ironsource/"));
    }

    @Test
    public void consentReachesTheSdk() throws Exception {
        Callbacks callbacks = LegacyHost.run("HyprMX", "token", settings("prop-1").put("consent", false), activity);
        // A consent of false in the settings must appear as CONSENT_DECLINED inside the token.
        assertTrue(token(callbacks), token(callbacks).contains(";consent=CONSENT_DECLINED;"));
    }

    @Test
    public void ageRestrictionMetaDataReachesTheSdk() throws Exception {
        JSONObject metaData = new JSONObject().put("HyprMX_ageRestricted", "TRUE");
        Callbacks callbacks = LegacyHost.run("HyprMX", "token", settings("prop-1").put("metaData", metaData), activity);
        // The upper-case metaData value TRUE must still give ageRestricted=true at the end of the
        // token.
        assertTrue(token(callbacks), token(callbacks).endsWith(";ageRestricted=true"));
    }

    @Test
    public void missingPropertyIdFailsInit() throws Exception {
        Callbacks callbacks = LegacyHost.run("HyprMX", "interstitial", settings(""), activity);
        assertEquals("interstitial.onInterstitialInitFailed(errorCode:508, errorMessage:Interstitial init failed: missing credentials - propertyId)",
                callbacks.lines().get(1));
        // Exactly two lines means nothing follows the init failure, so no load is attempted.
        assertEquals(2, callbacks.lines().size());
    }
}
