/*
 * Robolectric tests that run the Unity adapter through the host harness for each format and read
 * the returned log by position, with init at index 1 and the load result at index 2. Settings
 * carry a game id, a default placement and a banner placement, and tests override or add keys
 * through extra. The SDK's static initialized flag and the tagged-audience and CCPA settings are
 * reset before and after each test, so neither init nor privacy state carries over.
 */
package com.velvovik.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cleversolutions.ads.android.CAS;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import host.VelvovikHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Calling the @After method here as well means the first test in the class also starts
        // from a reset state.
        resetUnityAds();
    }

    /** Leaves the SDK uninitialized and the app's privacy settings unset for the tests that come after. */
    @After
    public void resetUnityAds() throws Exception {
        // initialized is a private static field, so it is reached by reflection.
        Field initialized = UnityAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        CAS.getSettings().setTaggedAudience(0);
        CAS.getSettings().setCcpaStatus(0);
    }

    private List<String> run(String format, String extra) throws Exception {
        JSONObject settings = new JSONObject("{\"GameID\":\"4001\",\"PlacementID\":\"Video_Android\","
                + "\"banner_PlacementID\":\"Banner_Android\"" + extra + "}");
        return VelvovikHost.run("Unity", format, settings, activity).lines();
    }

    @Test
    public void initCommitsThePrivacyMetaData() throws Exception {
        // With both coppa and optOutSaleUS set, init must commit user.nonbehavioral as true and
        // privacy.consent as false.
        assertEquals("init.onInitialized(null)", run("interstitial", ",\"coppa\":true,\"optOutSaleUS\":true").get(1));
        assertEquals(true, MetaData.getCommitted("user.nonbehavioral"));
        assertEquals(false, MetaData.getCommitted("privacy.consent"));
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        assertEquals(Arrays.asList("interstitial.onAdLoaded(UnityFullscreenAgent(Video_Android))",
                "interstitial.onAdShown(UnityFullscreenAgent(Video_Android))", "interstitial.onAdCompleted(UnityFullscreenAgent(Video_Android))",
                "interstitial.onAdClosed(UnityFullscreenAgent(Video_Android))"), run("interstitial", "").subList(2, 6));
    }

    @Test
    public void rewardedFromItsOwnPlacement() throws Exception {
        // For rewarded, reward_PlacementID takes the place of PlacementID, so the agent is named
        // Rewarded_Android rather than Video_Android.
        assertEquals("rewarded.onAdLoaded(UnityFullscreenAgent(Rewarded_Android))",
                run("rewarded", ",\"reward_PlacementID\":\"Rewarded_Android\"").get(2));
    }

    @Test
    public void bannerIsPaidWhenShown() throws Exception {
        assertEquals(Arrays.asList("banner.onAdLoaded(UnityBannerAgent(Banner_Android))", "banner.view(LayoutParams(320x50))",
                "banner.onAdRevenuePaid(UnityBannerAgent(Banner_Android))"), run("banner", "").subList(2, 5));
    }

    @Test
    public void missingGameIdOrPlacementFails() throws Exception {
        // An empty GameID stops at init verification. An empty PlacementID lets init pass and
        // fails the load with code 6, naming an agent with no placement.
        assertEquals(Arrays.asList("init.verifyError(App Id is empty)"), run("interstitial", ",\"GameID\":\"\"").subList(1, 2));
        assertEquals("interstitial.onAdFailedToLoad(UnityFullscreenAgent(), placementId is empty, 6)",
                run("interstitial", ",\"PlacementID\":\"\"").get(2));
    }
}
