/*
 * Robolectric tests that run the Smaato adapter through the host harness for each ad format and
 * check the returned log by position: the adapter description comes first, then the init, signals
 * and load results, then the show events. Each test builds its settings from a fixed app id and
 * unit id plus optional extra keys. setUp clears the SDK's static publisher id and COPPA flag so
 * that one test's init does not carry over into the next.
 */
package com.velvovik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.smaato.sdk.core.SmaatoSdk;

import host.VelvovikHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmaatoAdapterTest {
    private static final String AD = "com.velvovik.adapters.smaato.";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The publisher id is a private static field, so it is reached by reflection and set to
        // null.
        Field publisher = SmaatoSdk.class.getDeclaredField("publisherId");
        publisher.setAccessible(true);
        publisher.set(null, null);
        SmaatoSdk.setCoppa(false);
    }

    private List<String> run(String format, String extra) throws Exception {
        // Extra keys are appended inside the braces, so extra must be empty or start with a comma;
        // the tests expect a repeated key such as unitId to replace the earlier value.
        JSONObject settings = new JSONObject("{\"appId\":\"1100042525\",\"unitId\":\"130626424\"" + extra + "}");
        return VelvovikHost.run("Smaato", format, settings, activity).lines();
    }

    @Test
    public void initAppliesCoppaBeforeTheSignals() throws Exception {
        List<String> lines = run("interstitial", ",\"coppa\":true");
        assertEquals("init.onSuccess()", lines.get(1));
        // "1100042525;coppa=true;" in Base64.
        assertTrue(lines.get(2), lines.get(2).startsWith("signals.onSuccess(MTEwMDA0MjUyNTtjb3BwYT10cnVlO"));
    }

    @Test
    public void bannerLoadsWithItsCreative() throws Exception {
        List<String> lines = run("banner", "");
        // Only the prefix up to crid- is compared, so the rest of the creative id may vary.
        assertTrue(lines.get(3), lines.get(3).startsWith("banner.onSuccess(" + AD + "BannerAd, creative=crid-"));
        assertEquals(Arrays.asList("banner.view(LayoutParams(320x50))", "banner.onAdImpression(" + AD + "BannerAd)"), lines.subList(4, 6));
    }

    @Test
    public void interstitialFromASavedBid() throws Exception {
        // The saved bid here is an empty JSON object, and the load is still expected to succeed
        // from it.
        List<String> lines = run("interstitial", ",\"bidResponse\":\"{}\"");
        assertTrue(lines.get(3), lines.get(3).startsWith("interstitial.onSuccess(" + AD + "SmaatoInterstitialAd"));
        assertEquals(Arrays.asList("interstitial.onAdImpression(" + AD + "SmaatoInterstitialAd)",
                "interstitial.onAdDismissed(" + AD + "SmaatoInterstitialAd)"), lines.subList(4, 6));
    }

    @Test
    public void rewardedEarnsTheReward() throws Exception {
        assertEquals(Arrays.asList("rewarded.onAdImpression(" + AD + "RewardedAd)", "rewarded.onUserEarnedReward(" + AD + "RewardedAd)",
                "rewarded.onAdDismissed(" + AD + "RewardedAd)"), run("rewarded", "").subList(4, 7));
    }

    @Test
    public void nativeRendersAndReportsItsEvents() throws Exception {
        List<String> lines = run("native", "");
        assertEquals("native.onSuccess(" + AD + "SmaatoNativeAdContent)", lines.get(3));
        assertEquals(Arrays.asList("native.onAdImpression(" + AD + "SmaatoNativeAdContent)",
                "native.onAdClicked(" + AD + "SmaatoNativeAdContent)"), lines.subList(5, 7));
    }

    @Test
    public void badBidAndMissingUnitFailTheLoad() throws Exception {
        // These are two separate runs. An unparsable bidResponse fails with code 2, and an empty
        // unitId that overrides the default fails with code 10 and names the ad class.
        assertTrue(run("rewarded", ",\"bidResponse\":\"no-json\"").get(3).startsWith("rewarded.onFailure(AdError(2, Invalid bid"));
        assertEquals("rewarded.onFailure(AdError(10, " + AD + "RewardedAd))", run("rewarded", ",\"unitId\":\"\"").get(3));
    }
}
