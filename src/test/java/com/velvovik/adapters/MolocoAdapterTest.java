/*
 * Tests the Moloco adapter through VelvovikHost for banner, interstitial, rewarded and native
 * loads, each from a bid response, and checks privacy in the signal and three load failures. setUp
 * clears Moloco's static app key and context so init runs again in every test. run always supplies
 * an app id, a unit id and bid-1 unless extra overrides them.
 */
package com.velvovik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.moloco.sdk.publisher.Moloco;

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
public class MolocoAdapterTest {
    private static final String AD = "com.velvovik.adapters.moloco.";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both fields are static, so they are set with a null target.
        for (String name : new String[]{"appKey", "appContext"}) {
            Field field = Moloco.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private List<String> run(String format, String extra) throws Exception {
        // Extra JSON text is appended after bidResponse, so it must be empty or begin with a
        // comma.
        JSONObject settings = new JSONObject("{\"appId\":\"moloco-key\",\"unitId\":\"unit-1\",\"bidResponse\":\"bid-1\"" + extra + "}");
        return VelvovikHost.run("Moloco", format, settings, activity).lines();
    }

    @Test
    public void initAppliesPrivacyToTheSignal() throws Exception {
        // Vendor consent for id 76 and coppa false are expected to appear in the encoded signal.
        List<String> lines = run("interstitial", ",\"vendorConsent\":{\"76\":true},\"coppa\":false");
        assertEquals("init.onSuccess()", lines.get(1));
        // "moloco-key|MAX|true|false|null|" in Base64.
        assertTrue(lines.get(2), lines.get(2).startsWith("signals.onSuccess(bW9sb2NvLWtleXxNQVh8dHJ1ZXxmYWxzZXxudWxsf"));
    }

    @Test
    public void bannerShowsItsImpression() throws Exception {
        // Unlike some other networks, the Moloco banner impression line has no cpm field.
        assertEquals(Arrays.asList("banner.onSuccess(" + AD + "MolocoBannerAd)", "banner.view(LayoutParams(320x50))",
                "banner.onAdImpression(" + AD + "MolocoBannerAd)"), run("banner", "").subList(3, 6));
    }

    @Test
    public void interstitialShowsAndHides() throws Exception {
        assertEquals(Arrays.asList("interstitial.onSuccess(" + AD + "MolocoInterstitialAdLoader)",
                "interstitial.onAdImpression(" + AD + "MolocoInterstitialAdLoader)",
                "interstitial.onAdDismissed(" + AD + "MolocoInterstitialAdLoader)"), run("interstitial", "").subList(3, 6));
    }

    @Test
    public void rewardedEarnsTheRewardOnce() throws Exception {
        // From index 4 to the end there are exactly three lines, so the reward is granted once and
        // nothing follows the dismissal.
        List<String> lines = run("rewarded", "");
        assertEquals(Arrays.asList("rewarded.onAdImpression(" + AD + "MolocoRewardedAdLoader)",
                "rewarded.onUserEarnedReward(" + AD + "MolocoRewardedAdLoader)",
                "rewarded.onAdDismissed(" + AD + "MolocoRewardedAdLoader)"), lines.subList(4, lines.size()));
    }

    @Test
    public void nativeReportsTheImpressionAndClickTheSdkConfirms() throws Exception {
        List<String> lines = run("native", "");
        assertEquals("native.onSuccess(" + AD + "MolocoNativeAdContent)", lines.get(3));
        assertEquals(Arrays.asList("native.onAdImpression(" + AD + "MolocoNativeAdContent)",
                "native.onAdClicked(" + AD + "MolocoNativeAdContent)"), lines.subList(5, 7));
    }

    @Test
    public void loadsFailWithoutABidOrAUnitOrWithABadBid() throws Exception {
        // A null bidResponse fails with code 10, because only bidding loads are supported.
        assertEquals("interstitial.onFailure(AdError(10, Moloco supports bidding load only))",
                run("interstitial", ",\"bidResponse\":null").get(3));
        // An empty unit id fails with code 0 rather than 10.
        assertEquals("rewarded.onFailure(AdError(0, Unable to create the ad))", run("rewarded", ",\"unitId\":\"\"").get(3));
        // An empty bid response fails with code 10 as unparsable.
        assertEquals("native.onFailure(AdError(10, Bid response could not be parsed))", run("native", ",\"bidResponse\":\"\"").get(3));
    }
}
