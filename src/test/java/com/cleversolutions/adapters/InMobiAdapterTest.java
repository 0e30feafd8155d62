/*
 * Tests the InMobi adapter through `CasHost`. The tests cover privacy values passed at init,
 * failed verification on an empty account id, interstitial, rewarded and banner flows, and
 * bidding. A load error is expected to arrive with its code. Each format reads its own
 * `*_PlacementID`, and the number appears at the start of the creative id. Privacy settings are
 * reset before every test because `CAS.getSettings()` is shared.
 */
package com.cleversolutions.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import com.inmobi.sdk.InMobiSdk;

import host.Callbacks;
import host.CasHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InMobiAdapterTest {
    /**
     * The activity built in `setUp` and used as the context of each run.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resets the shared CAS privacy values so tests that set them to 1 do not leak into later
        // ones.
        AdsSettings settings = CAS.getSettings();
        settings.setTaggedAudience(0);
        settings.setUserConsent(0);
        settings.setCcpaStatus(0);
    }

    /**
     * Placement ids are longs, one per format plus `inter_rtb` for bidding. The account id is a
     * parameter so the verification test can pass an empty one.
     */
    private static JSONObject settings(String accountId) throws Exception {
        return new JSONObject().put("AccountID", accountId).put("banner_PlacementID", 1001L).put("inter_PlacementID", 1002L)
                .put("reward_PlacementID", 1003L).put("inter_rtb", 1004L);
    }

    /**
     * Reads a private static field of `InMobiSdk` by reflection. `get(null)` works only because
     * the field is static; an instance field would throw.
     */
    private static Object sdkField(String name) throws Exception {
        Field field = InMobiSdk.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void initPassesCoppaAndConsent() throws Exception {
        // A tagged audience of 1 is expected to set `ageRestricted`, and a user consent of 1 to
        // make consent available.
        CAS.getSettings().setTaggedAudience(1);
        CAS.getSettings().setUserConsent(1);
        Callbacks callbacks = CasHost.run("InMobi", "interstitial", settings("acc-1"), activity);
        assertEquals("init.onInitialized(InMobi, true, )", callbacks.lines().get(1));
        assertEquals(true, sdkField("ageRestricted"));
        // The stored consent object's `toString` must equal this exact JSON, key and string value
        // included.
        assertEquals("{\"gdpr_consent_available\":\"true\"}", sdkField("consent").toString());
    }

    @Test
    public void emptyAccountIdFailsVerification() throws Exception {
        // An empty account id fails verification before any agent exists. The single line after
        // index 1 is the whole rest of the log.
        Callbacks callbacks = CasHost.run("InMobi", "interstitial", settings(""), activity);
        assertEquals(Arrays.asList("verify failed: Empty account ID"), callbacks.lines().subList(1, callbacks.lines().size()));
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Callbacks callbacks = CasHost.run("InMobi", "interstitial", settings("acc-1"), activity);
        assertEquals("agent.onAdLoaded(InMobiInterstitialAgent)", callbacks.lines().get(2));
        // Only the prefix is fixed. The creative id starts with the interstitial placement 1002
        // and a colon, and what follows varies.
        assertTrue(callbacks.lines().get(3).startsWith("agent InMobiInterstitialAgent creative=1002:"));
        assertEquals("agent.onAdShown(InMobiInterstitialAgent)", callbacks.lines().get(4));
        // Close is checked against the last line rather than a fixed index, since lines may appear
        // between shown and closed.
        assertEquals("agent.onAdClosed(InMobiInterstitialAgent)", callbacks.lines().get(callbacks.lines().size() - 1));
    }

    @Test
    public void rewardedUsesTheRewardPlacementAndCompletes() throws Exception {
        // Rewarded reuses `InMobiInterstitialAgent`, so only the 1003 placement in the creative id
        // tells it apart.
        Callbacks callbacks = CasHost.run("InMobi", "rewarded", settings("acc-1"), activity);
        assertTrue(callbacks.lines().get(3).startsWith("agent InMobiInterstitialAgent creative=1003:"));
        assertEquals(Arrays.asList("agent.onAdShown(InMobiInterstitialAgent)", "agent.onAdCompleted(InMobiInterstitialAgent)",
                "agent.onAdClosed(InMobiInterstitialAgent)"), callbacks.lines().subList(4, 7));
    }

    @Test
    public void bannerPlacesItsViewAtTheBannerSize() throws Exception {
        Callbacks callbacks = CasHost.run("InMobi", "banner", settings("acc-1"), activity);
        assertEquals("agent.onAdLoaded(InMobiBannerAgent)", callbacks.lines().get(2));
        // The banner is a `FrameLayout` placed at 320x50.
        assertEquals("banner view android.widget.FrameLayout@320x50 LayoutParams(320x50)", callbacks.lines().get(4));
    }

    @Test
    public void biddingBidsTheFetchedPriceThenLoadsTheWinner() throws Exception {
        Callbacks callbacks = CasHost.run("InMobi", "bidding-interstitial", settings("acc-1"), activity);
        // The regex keeps only what sits inside `bid.onBidResponse(...)`, so the payload can be
        // parsed as JSON and its fields checked one by one.
        JSONObject bid = new JSONObject(callbacks.lines().get(2).replaceAll("^bid.onBidResponse\\((.*)\\)$", "$1"));
        assertEquals("InMobi", bid.getString("demandSource"));
        // Any price above zero passes; the whole bid is the failure message.
        assertTrue(bid.toString(), bid.getDouble("price") > 0);
        assertEquals(Arrays.asList("win.onBidResponse({})", "agent.onAdLoaded(InMobiInterstitialAgent)"),
                callbacks.lines().subList(3, 5));
        // Index 5 is skipped; show is expected at 6.
        assertEquals("agent.onAdShown(InMobiInterstitialAgent)", callbacks.lines().get(6));
    }

    @Test
    public void loadErrorReachesTheHostWithItsCode() throws Exception {
        // Overriding `inter_PlacementID` with 0 is expected to fail the load as an invalid
        // placement with code 6, and nothing follows.
        Callbacks callbacks = CasHost.run("InMobi", "interstitial", settings("acc-1").put("inter_PlacementID", 0), activity);
        assertEquals(Arrays.asList("agent.onAdFailedToLoad(InMobiInterstitialAgent, Invalid placement id, 6, -1.0)"),
                callbacks.lines().subList(2, callbacks.lines().size()));
    }
}
